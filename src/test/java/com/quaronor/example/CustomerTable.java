package com.quaronor.example;

import com.quaronor.framework.dbi.SqlBuilder;
import com.quaronor.framework.dbi.Table;

/** The statements that the schema tool runs for the CUSTOMER table. */
public class CustomerTable implements Table {

	private static final CustomerMetaData META = new CustomerMetaData();

	public static String CREATE_DDL = SqlBuilder.getCreateString(META);
	// SqlBuilder.getAddPkString writes SQL Server's PRIMARY KEY CLUSTERED, which H2 does not take
	public static String ADD_PRIMARY_KEY_DDL = "ALTER TABLE CUSTOMER ADD CONSTRAINT PK_CUSTOMER PRIMARY KEY (ID)";
	public static String DROP_DDL = SqlBuilder.getDropString(META);
	public static String DELETE_ALL = SqlBuilder.getDeleteAllString(META);
	public static String[] INIT_SQL = SqlBuilder.getInitInsertString(META);
}
