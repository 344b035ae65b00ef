/*
 * Feeds a JasperReports fill with rows from a live JDBC query described by a MetReport. The
 * constructor opens the connection and executes the query at once, binding named values from the
 * map when parameters are declared. The report engine then alternates two calls: next, which
 * advances the result set, and getFieldValue, which reads the current row's column for a report
 * field using the declared Java type. The connection is owned here and is closed when the
 * constructor fails and when next runs out of rows.
 */
package com.quaronor.framework.reporting;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class MetReportDataSource implements JRDataSource
{
	private MetReport metReport;
	private Connection connection;
	private String sqlStatement;
	private PreparedStatement preparedStmt;
	private Statement statement;
	private ResultSet resultSet;	
	private MetReportSQLField[] SQLFields;
	/**
	 * Parameter values keyed by MetReportSQLParam name. The map may hold no extra keys, because
	 * its size must equal the declared count.
	 */
	private HashMap sqlParams;
	private boolean connected;

	/**
	 * When any step fails, the stack trace is printed, the connection is closed and the exception
	 * is thrown to the caller, which gets no data source rather than an empty report.
	 */
	public MetReportDataSource(MetReport metReport, HashMap sqlParams) throws Exception
	{			
		this.metReport = metReport;
		this.sqlParams = sqlParams;		
		this.SQLFields = metReport.getSQLFields();

		try 
		{
			// Loading the driver class by name registers it with DriverManager before the
			// connection is requested.
			Class.forName(metReport.getDbDriver());
			connection = DriverManager.getConnection(metReport.getDbUrl(),metReport.getDbUsername(),metReport.getDbPassword());
			if (connection == null || connection.isClosed())
			{
				throw new Exception("MetReportDataSource: Connection is NULL!");
			}
			
			MetReportSQLParam[] requiredParams = metReport.getSQLParams();			
			if (metReport.hasParams())
			{				
				// The map size must match the declared count exactly. For example, two declared
				// parameters with a map of three entries fail here, even if both needed names are
				// present.
				if (requiredParams == null || sqlParams == null || requiredParams.length != sqlParams.size())
				{
					throw new Exception("SQL Statement requires parameters!");
				}
				else
				{						
					preparedStmt = connection.prepareStatement(metReport.getSQLStatement());						
					// Each value is looked up by the name of the declared parameter at the same index
					// and bound at position i+1, because JDBC placeholders start at 1.
					for (int i=0;i<sqlParams.size();i++ )
					{
						// Type names are matched ignoring case. A value whose Java type differs
						// from the declared one fails its cast with ClassCastException, and the
						// catch below then closes the connection and rethrows.
						if (requiredParams[i].getParamClass().equalsIgnoreCase("java.lang.String"))
						{
							String obj = (String) sqlParams.get(requiredParams[i].getParamName());
							if (obj == null)
							{
								throw new Exception("String SQL Parameter is NULL! Cannot execute SQL.");
							}
							preparedStmt.setString(i+1,obj);
						}
						else if (requiredParams[i].getParamClass().equalsIgnoreCase("java.lang.Integer"))
						{
							Integer obj = (Integer) sqlParams.get(requiredParams[i].getParamName());
							if (obj == null)
							{
								throw new Exception("Integer SQL Parameter is NULL! Cannot execute SQL.");
							}
							preparedStmt.setInt(i+1,obj.intValue());															
						}						
						else if (requiredParams[i].getParamClass().equalsIgnoreCase("java.lang.Long"))
						{	
							Long obj = (Long) sqlParams.get(requiredParams[i].getParamName());
							if (obj == null)
							{
								throw new Exception("Long SQL Parameter is NULL! Cannot execute SQL.");
							}
							preparedStmt.setLong(i+1,obj.longValue());															
						}
						else if (requiredParams[i].getParamClass().equalsIgnoreCase("java.lang.Float"))
						{	
							Float obj = (Float) sqlParams.get(requiredParams[i].getParamName());
							if (obj == null)
							{
								throw new Exception("Float SQL Parameter is NULL! Cannot execute SQL.");
							}
							preparedStmt.setFloat(i+1,obj.floatValue());															
						}						
						else if (requiredParams[i].getParamClass().equalsIgnoreCase("java.lang.Double"))
						{	
							Double obj = (Double) sqlParams.get(requiredParams[i].getParamName());
							if (obj == null)
							{
								throw new Exception("Double SQL Parameter is NULL! Cannot execute SQL.");
							}
							preparedStmt.setDouble(i+1,obj.doubleValue());															
						}						
						else if (requiredParams[i].getParamClass().equalsIgnoreCase("java.lang.Boolean"))
						{	
							Boolean obj = (Boolean) sqlParams.get(requiredParams[i].getParamName());
							if (obj == null)
							{
								throw new Exception("Boolean SQL Parameter is NULL! Cannot execute SQL.");
							}
							preparedStmt.setBoolean(i+1,obj.booleanValue());																						
						}						
						else if (requiredParams[i].getParamClass().equalsIgnoreCase("java.sql.Date"))
						{	
							Date obj = (Date) sqlParams.get(requiredParams[i].getParamName());
							if (obj == null)
							{
								throw new Exception("Date SQL Parameter is NULL! Cannot execute SQL.");
							}
							preparedStmt.setDate(i+1, obj);																						
						}								
					}
					this.resultSet = preparedStmt.executeQuery();
				}
			}		
			else
			{
				statement = connection.createStatement();
				this.resultSet = statement.executeQuery(metReport.getSQLStatement());
			}		
		}					
		catch (Exception e) 
		{   
			// Closing here matters because the caller never gets the object and so could not
			// release the connection itself.
			e.printStackTrace();
			if (connection != null)
				connection.close();
			throw e;
		}								
	}		
	
	/**
	 * Scans SQLFields for the entry whose report field name equals the JRField name, case
	 * included. It then reads that entry's column label with the getter for its declared class. No
	 * match, an unknown class or a SQL error gives null.
	 */
	public Object getFieldValue(JRField field)
	{	
		try
		{
			Object value = null;		
			String fieldName = field.getName();
			
			for (int i=0;i < this.SQLFields.length;i++)
			{
				if (this.SQLFields[i].getSQLFieldName().equals(fieldName))
				{	
					String fieldType = this.SQLFields[i].getSQLFieldClass();
					if (fieldType.equals("java.lang.String"))
					{						
						value = this.resultSet.getString(this.SQLFields[i].getSQLField());
						break;
					}
					else if (fieldType.equals("java.lang.Integer"))
					{
						// Primitive JDBC getters return 0 or false for SQL NULL, so numeric and
						// boolean fields come back as zero values rather than null. String and
						// Date fields keep null.
						value = new Integer(this.resultSet.getInt(this.SQLFields[i].getSQLField()));
						break;
					}
					else if (fieldType.equals("java.lang.Long"))
					{
						value = new Long(this.resultSet.getLong(this.SQLFields[i].getSQLField()));
						break;
					}
					else if (fieldType.equals("java.lang.Float"))
					{
						value = new Float(this.resultSet.getFloat(this.SQLFields[i].getSQLField()));
						break;
					}
					else if (fieldType.equals("java.lang.Double"))
					{
						value = new Double(this.resultSet.getDouble(this.SQLFields[i].getSQLField()));
						break;
					}
					else if (fieldType.equals("java.lang.Boolean"))
					{
						value = new Boolean(this.resultSet.getBoolean(this.SQLFields[i].getSQLField()));
						break;
					}
					else if (fieldType.equals("java.sql.Date"))
					{
						value = this.resultSet.getDate(this.SQLFields[i].getSQLField());
						break;
					}					
				}
			}			
			return value;
		}														
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}		

    /**
     * Returns true while rows remain. Once rows run out, it closes the result set and the
     * connection. A later call then makes next throw on the closed result set, and the outer catch
     * turns that into false.
     */
    public boolean next()
    {
		try
		{
			if (this.resultSet != null)
			{
				if (this.resultSet.next())
					return true;
			}

			try
			{
				if (connection != null)
				{
					if (this.resultSet != null)
						this.resultSet.close();	
					this.connection.close();
				}
			}
			catch(SQLException se)
			{					
			}

			// Close errors are ignored so the end of data is still reported as false.
			return false;
		}
		catch(Exception e)
		{
			return false;
		}
	}	
}
