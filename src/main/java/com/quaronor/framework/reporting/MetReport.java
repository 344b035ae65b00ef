/*
 * Holds everything needed to run one report: JDBC connection settings, the SQL text, the mapping
 * of result columns to report fields, the declared query parameters and the compiled JasperReport.
 * MetReportDataSource reads these values to open the connection, bind parameters and fill fields.
 * This class only stores them.
 */
package com.quaronor.framework.reporting;

import net.sf.jasperreports.engine.JasperReport;

public class MetReport
{
	private String reportName;
	private String dbDriver;
	private String dbUrl;
	private String dbUsername;
	private String dbPassword;
	private String sqlStatement;
	private MetReportSQLField[] sqlFields; 
	/**
	 * Bound to the SQL placeholders by array position, so element 0 fills the first placeholder.
	 */
	private MetReportSQLParam[] sqlParams;
	private JasperReport jasperReport;
	
	public MetReport()
	{
		
	}
	
	/**
	 * Sets every setting except reportName, which stays null until setReportName is called.
	 */
	public MetReport(String dbDriver, String dbUrl, String dbUsername, String dbPassword, String sqlStatement, MetReportSQLField[] sqlFields, MetReportSQLParam[] sqlParams, JasperReport jasperReport)
	{
		this.dbDriver = dbDriver;
		this.dbUrl = dbUrl;
		this.dbUsername = dbUsername;
		this.dbPassword = dbPassword;
		this.sqlStatement = sqlStatement;
		this.sqlFields = sqlFields;
		this.sqlParams = sqlParams;
		this.jasperReport = jasperReport;
	}	
	
	public void setReportName(String reportName)
	{
		this.reportName = reportName;
	}
	
	public void setDbDriver(String dbDriver)
	{
		this.dbDriver = dbDriver;
	}
	
	public void setDbUrl(String dbUrl)
	{
		this.dbUrl = dbUrl;
	}

	public void setDbUsername(String dbUsername)
	{
		this.dbUsername = dbUsername;
	}

	public void setDbPassword(String dbPassword)
	{
		this.dbPassword = dbPassword;
	}

	public void setSQLStatement(String sqlStatement)
	{
		this.sqlStatement = sqlStatement;
	}
	
	public void setSQLFields(MetReportSQLField[] sqlFields)
	{
		this.sqlFields = sqlFields;
	}
	
	public void setSQLParams(MetReportSQLParam[] sqlParams)
	{
		this.sqlParams = sqlParams;
	}
	
	public void setJasperReport(JasperReport jasperReport)
	{
		this.jasperReport = jasperReport;
	}
		
	public String getReportName()
	{
		return this.reportName;
	}
		
	public String getDbDriver()
	{
		return this.dbDriver;
	}
	
	public String getDbUrl()
	{
		return this.dbUrl;
	}
	
	public String getDbUsername()
	{
		return this.dbUsername;
	}
	
	public String getDbPassword()
	{
		return this.dbPassword;
	}
	
	public String getSQLStatement()
	{
		return this.sqlStatement;
	}
	
	public MetReportSQLField[] getSQLFields()
	{
		return this.sqlFields;
	}
	
	public MetReportSQLParam[] getSQLParams()
	{
		return this.sqlParams;
	}
	
	/**
	 * False for a null or empty parameter array. In that case the data source runs the SQL as a
	 * plain statement instead of a prepared one.
	 */
	public boolean hasParams()
	{ 	
		if (this.sqlParams != null && this.sqlParams.length > 0)
			return true;
		else 
			return false;
	}
	public JasperReport getJasperReport()
	{
		return this.jasperReport;
	}
		
	/**
	 * Expects sqlFields, sqlParams and jasperReport to be set, because each is dereferenced; a
	 * null one raises NullPointerException. Each value goes on its own line after the METREPORT:
	 * prefix.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer("METREPORT:");
		buf.append(getReportName() + "\n");
		buf.append(getDbDriver() + "\n");
		buf.append(getDbUrl() + "\n");
		buf.append(getDbUsername() + "\n");
		buf.append(getDbPassword() + "\n");
		buf.append(getSQLStatement() + "\n");

		for (int i=0;i<sqlFields.length;i++)
			buf.append(sqlFields[i] + "\n");
				
		for (int i=0;i<sqlParams.length;i++)
			buf.append(sqlParams[i] + "\n");
		
		buf.append(jasperReport.getName() + "\n");		
		
		return buf.toString();
	}
}
