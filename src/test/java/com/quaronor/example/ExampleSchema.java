package com.quaronor.example;

import com.quaronor.framework.dbi.Schema;

/** The example database, an H2 file under target/ in the dialect of SQL Server. */
public class ExampleSchema extends Schema {

	public static final String URL = "jdbc:h2:file:./target/exampledb;MODE=MSSQLServer";

	public static void main(String[] args) {
		ExampleSchema schema = new ExampleSchema();
		schema.processRequest(args, schema);
	}

	protected void addToSchema() {
		addToSchema(CustomerTable.class.getName());
	}

	protected String getUrl() {
		return URL;
	}

	protected String getUser() {
		return "sa";
	}

	protected String getPass() {
		return "";
	}

	protected String getJdbcDriver() {
		return "org.h2.Driver";
	}
}
