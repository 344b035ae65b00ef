/*
 * Declares one named query parameter and its Java class. MetReportDataSource binds it by its
 * position in the array and matches the class name ignoring case.
 */
package com.quaronor.framework.reporting;

public class MetReportSQLParam
{
	/**
	 * Not read when binding; array position decides the placeholder.
	 */
	private Integer paramOrder;
	private String paramName;
	private String paramClass;
	
	public MetReportSQLParam()
	{
	
	}
	
	public MetReportSQLParam(Integer paramOrder, String paramName, String paramClass)
	{		
		this.paramOrder = paramOrder;
		this.paramName = paramName;
		this.paramClass = paramClass;
	}
	
	public Integer getParamOrder()
	{
		return this.paramOrder;
	}
	
	public String getParamName()
	{
		return this.paramName;
	}
	
	public String getParamClass()
	{
		return this.paramClass;
	}	
	
	public String toString()
	{
		return "SQLPARAM:ParamOrder=" + getParamOrder() + ":Name=" + getParamName() + ":ParamClass=" + getParamClass();
	}	
}
