/*
 * Describes one database column by name, a properties string and whether it belongs to the primary
 * key; the two-argument constructor marks it as not part of the key.
 */
package com.quaronor.framework.dbi;

public class DbFieldMetaData
{
	public String dbName;
	public String dbProperties;
	public boolean primaryKey;

	public DbFieldMetaData(String dbName, String dbProperties)
	{
		this(dbName, dbProperties, false);
	}

	public DbFieldMetaData(String dbName, String dbProperties, boolean primaryKey)
	{
		this.dbName = dbName;
		this.dbProperties = dbProperties;
		this.primaryKey = primaryKey;
	}
}
