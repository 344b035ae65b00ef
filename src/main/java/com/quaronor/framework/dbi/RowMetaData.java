/*
 * Describes one column like DbFieldMetaData, with an added ordinal position for the column.
 */
package com.quaronor.framework.dbi;

public class RowMetaData
{
	public String dbName;
	public String dbProperties;
	public boolean primaryKey;
	/**
	 * Stays -1 when a constructor without ordinalPosition is used; constructors that take it store
	 * the given value, including null.
	 */
	public Integer ordinalPosition = new Integer (-1);

	public RowMetaData(String dbName, String dbProperties)
	{
		this(dbName, dbProperties, false);
	}

	public RowMetaData(String dbName, String dbProperties, boolean primaryKey)
	{
		this.dbName = dbName;
		this.dbProperties = dbProperties;
		this.primaryKey = primaryKey;
	}

	public RowMetaData(String dbName, String dbProperties, Integer ordinalPosition) 
	{
		this(dbName, dbProperties, false, ordinalPosition) ;
	}

	public RowMetaData(String dbName, String dbProperties, boolean primaryKey, Integer ordinalPosition) 
	{
		this.dbName = dbName;
		this.dbProperties = dbProperties;
		this.primaryKey = primaryKey;
		this.ordinalPosition = ordinalPosition ;
	}
}
