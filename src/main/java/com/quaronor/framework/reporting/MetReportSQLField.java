/*
 * Maps one report field to a result-set column and names the Java class used to read it.
 * MetReportDataSource matches that class name exactly, case included.
 */
package com.quaronor.framework.reporting;

/**
 * sqlFieldName is the report field name. sqlField is the column label that is read.
 */
public class MetReportSQLField
{
	private String sqlFieldName;
	private String sqlField;
	/**
	 * Must be one of the seven class names the data source reads; any other yields null.
	 */
	private String sqlFieldClass;

	public MetReportSQLField()
	{
	
	}

	public MetReportSQLField(String sqlFieldName, String sqlField, String sqlFieldClass)
	{		
		this.sqlFieldName = sqlFieldName;
		this.sqlField = sqlField;
		this.sqlFieldClass = sqlFieldClass;
	}

	public String getSQLFieldName()
	{
		return this.sqlFieldName;
	}

	public String getSQLField()
	{
		return this.sqlField;
	}

	public String getSQLFieldClass()
	{
		return this.sqlFieldClass;
	}

	public String toString()
	{
		return "SQLFIELD:FieldName=" + getSQLFieldName() + ":Field=" + getSQLField() + ":FieldClass=" + getSQLFieldClass();
	}
}
