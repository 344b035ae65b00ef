/*
 * Prints or runs DDL and initial-data scripts for a set of table classes that a subclass
 * registers, using pooled JDBC connections. Construction calls the subclass's addToSchema(), which
 * registers class names through addToSchema(String). It then calls init(), which builds the
 * connection pool from the subclass's URL, user, password and driver. Each create, key, init or
 * drop pass re-instantiates every registered class to skip views, then reads that class's public
 * SQL fields by name, such as CREATE_DDL, ADD_PRIMARY_KEY_DDL, INIT_SQL, DELETE_ALL and DROP_DDL.
 * Command-line options are checked by validateOptions and dispatched by processRequest.
 */
package com.quaronor.framework.dbi;

import com.quaronor.util.pool.JdbcConnectionFactory;
import com.quaronor.util.pool.ResourcePool;
import com.quaronor.util.system.Log;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.util.Vector;

public abstract class Schema {

  /**
   * executeSQL reserves one connection from this pool for each statement; it stays null if init
   * fails.
   */
  protected ResourcePool pool;

  JdbcConnectionFactory factory;

  /**
   * Fully qualified names of the registered Table classes, in registration order. Duplicates are
   * kept, and every pass walks this list in this order.
   */
  private Vector schema;

  /**
   * Prints the available options
   */
  public static void main(String[] args) {

    // Only logs the given arguments as invalid, followed by the usage list; no schema is built or
    // run here.
    printHelp(args);
  }

  public Schema() {
    this.schema = new Vector();
    // Runs the subclass hook during construction, before the subclass's own field initialisers, so
    // addToSchema and the connection getters must not depend on subclass instance fields.
    this.addToSchema();

    // The constructor ignores the boolean result, so a failed setup shows only in the log and pool
    // stays null.
    init();
  }

  public boolean init() {
    try {
      // Loads and instantiates the configured driver class before the factory is built; any
      // exception here or below makes init return false.
      Driver aDriver =
          (Driver) Class.forName(getJdbcDriver()).newInstance();

      factory = JdbcConnectionFactory.getFactoryInstance(
          getUrl(), getUser(), getPass());

      pool = ResourcePool.getInstance(factory);

      return true;
    } catch (Exception e) {
      Log.error(this, e.getMessage(), e);
      return false;
    }
  }

  /**
   * Add all the classes to the schema
   */
  protected abstract void addToSchema();

  /**
   * Add this class to the schema
   */
  protected boolean addToSchema(String table) {
     try {

        // The class is instantiated only to check its type, and the name rather than the instance
        // is stored. A class that is not a Table, cannot be loaded, or cannot be built with a
        // no-argument constructor is rejected with false.
        if( !(Class.forName( table ).newInstance() instanceof Table )){
           return false;
        }

        this.schema.add(table);
        return true;

      } catch( Exception e ){
          e.printStackTrace();
          return false;
      }

  }

  /**
   * Print the table creation DDL
   * e.g. create table dbo.mytable ( xxx )
   */
  public void printDdlString() {
    System.out.println(this.getStatements(true));
  }

  /**
   * Print the table DML
   * e.g. insert into dbo.mytable values ( xxx )
   */
  public void printSqlString() {
    System.out.println(this.getStatements(false));
  }

  /**
   * Builds the printed script by writing a header for each registered class, then every public
   * field whose lower-cased name contains "ddl" (DDL mode) or does not (SQL mode). For example,
   * CREATE_DDL, ADD_PRIMARY_KEY_DDL and DROP_DDL go to the DDL output, while DELETE_ALL and the
   * INIT_SQL array go to the SQL output.
   */
  private String getStatements(boolean isDdl) {
    StringBuffer out = new StringBuffer("");

     // Now iterate through the fields
      try {
         for( int i = 0; i < this.schema.size(); i++ ){

         // Views are left out of the DDL output but are still listed in the SQL output.
         Table t = (Table)Class.forName( (String)schema.get(i) ).newInstance();
         if(t instanceof View && isDdl)
           continue;

          String className = (String)this.schema.get(i);
          // getFields includes inherited public fields; each is then read with Field.get, which
          // ignores its argument for static fields.
          Field[] fields = Class.forName( className ).getFields();

         out.append("\n -- "+className + ":\n\n");
          for( int j = 0; j < fields.length; j++ ){
              Field field = fields[j];

              if( (isDdl && field.getName().toLowerCase().indexOf( "ddl" ) > -1) ||
                  (!isDdl && field.getName().toLowerCase().indexOf( "ddl" ) < 0) ){

                 if (field.getName().equals("INIT_SQL")) {
                   // INIT_SQL holds an array, and each of its statements is printed separately;
                   // every other matched field is cast to String.
                   String[] array = (String[]) field.get(className.getClass());

                   if (array != null) {
                     for (int k = 0; k < array.length; k++) {
                       out.append(array[k]+"\n\n");
                     }
                   }
                 }
                 else {
                   out.append((String)field.get(className.getClass())+"\n\n");
                 }
              }

          }

      }

    } catch( Exception e ){
        // One failure ends the loop for all remaining classes, but the text built so far is still
        // returned.
        e.printStackTrace();
    }

    return out.toString();
  }

  /**
   * Creates all the tables in the database
   */
  protected void createTables() {
    try {
      Log.info(this, "Create Schema.  Schema Name: "+this.getClass().getName());

      for (int i = 0; i < this.schema.size(); i++) {

        Table t = (Table) Class.forName( (String) schema.get(i)).newInstance();
        if (t instanceof View)
          continue;

        Log.info(this, "    " + schema.get(i));
        // executeSQL logs and swallows its own failures, so one failing CREATE_DDL does not stop
        // the remaining tables.
        executeSQL(getFieldValue( (String) schema.get(i), "CREATE_DDL"));

      }
      Log.info(this, "Create Schema complete.");
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Keys are added in a second pass after the create loop, and initial data is loaded last; both
    // run even if the create loop threw.
    createTablePrimaryKeys();
    initialiseTables();
  }

  protected void createTablePrimaryKeys() {
    try {
      Log.info(this, "Create primary keys.  Schema Name: "+this.getClass().getName());

      for (int i = 0; i < this.schema.size(); i++) {
        Table t = (Table) Class.forName( (String) schema.get(i)).newInstance();
        if (t instanceof View)
          continue;

        Log.info(this, "    " + schema.get(i));
        executeSQL(getFieldValue( (String) schema.get(i), "ADD_PRIMARY_KEY_DDL"));
      }
      Log.info(this, "Create primary keys complete.");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates inital data in all the tables in the database
   */
  protected void initialiseTables() {
    try {
      Log.info(this, "Load initial values.  Schema Name: "+this.getClass().getName());

      for (int i = 0; i < this.schema.size(); i++) {

        // A class without an INIT_SQL field yields an empty array, not null, so its DELETE_ALL
        // still runs with no inserts; only an INIT_SQL field holding null skips the class. Views
        // are not skipped in this pass.
        String[] sqlInitString = this.getFieldValueArray( (String) schema.get(i), "INIT_SQL");
        if (sqlInitString != null) {
          executeSQL(getFieldValue( (String) schema.get(i), "DELETE_ALL"));
          Log.info(this, "    " + schema.get(i));
          for (int j = 0; j < sqlInitString.length; j++) {
             executeSQL(sqlInitString[j]);
          }
        }
      }
      Log.info(this, "Load initial values.");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Drops all the tables in the database
   */
  protected void dropTables() {
    try {
      Log.info(this, "Drop Schema.  Schema Name: "+this.getClass().getName());

      for (int i = 0; i < this.schema.size(); i++) {
        Table t = (Table) Class.forName( (String) schema.get(i)).newInstance();
        if (t instanceof View)
          continue;

        Log.info(this, "    " + schema.get(i));

        // Tables are dropped in registration order, the same order in which they are created.
        executeSQL(getFieldValue( (String) schema.get(i), "DROP_DDL"));
      }
      Log.info(this, "Drop Schema complete.");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void recreateTables() {

    Log.info(this, "Recreate Schema.  Schema Name: "+this.getClass().getName());
    // createTables also adds the primary keys and loads the initial data after the tables are
    // rebuilt.
    this.dropTables();
    this.createTables();
    Log.info(this, "Recreate Schema complete.");
  }

  /**
   * Each statement gets its own pooled connection. A failure is logged at info level and swallowed
   * so a batch keeps going, and the statement is always closed and the connection goes back to the
   * pool.
   */
  private void executeSQL(String statement) {

    Connection con = null;
    PreparedStatement ps = null;

    try {

      con = (Connection) pool.reserveResource();
      ps = con.prepareStatement(statement);
      ps.execute();
    }
    catch (Exception e) {
      Log.info(this, e.getMessage());
    }
    finally {
      try {
        if (ps != null)
          ps.close();
      }
      catch (Exception e) {}
      pool.releaseResource(con);
    }
  }

  /**
   * Reads a named public String field of the class. Any failure, such as a missing class or field
   * or a wrong type, prints a stack trace and returns "", which executeSQL then tries to run.
   */
  private String getFieldValue(String className, String fieldName){

    try{
     Field field = Class.forName( className ).getField(fieldName);

     return (String)field.get(className.getClass());
    }
    catch(Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * A missing field is silent and gives an empty array; other failures are logged and also give an
   * empty array. A field that holds null returns null.
   */
  private String[] getFieldValueArray(String className, String fieldName){

     try {
      Field field = Class.forName(className).getField(fieldName);

      return (String[])field.get(className.getClass());
    }
    catch (NoSuchFieldException e) {
    }
    catch (Exception e) {
      Log.error(this, e.getMessage(),e);
    }

    return new String[0];
  }

  protected abstract String getUrl();

  protected abstract String getPass();

  protected abstract String getUser();

  protected abstract String getJdbcDriver();

  /**
   * Runs the action selected by the command-line options against the schema.
   */
  protected void processRequest(String[] options, Schema schema) {

    // Validation runs on this instance, while the actions run on the schema argument.
    if (this.validateOptions(options)) {
      if (options[0].equalsIgnoreCase("-print")) {

        // Validation guarantees that options[1] exists here and is DDL or SQL, checked
        // case-insensitively.
        if (options[1].equalsIgnoreCase("DDL")) {

          Log.info(schema, "\nPrinting DDL for schema: " + schema.getClass().getName());
          schema.printDdlString();
        }

        if (options[1].equalsIgnoreCase("SQL")) {

          Log.info(schema, "\nPrinting SQL for schema: " + schema.getClass().getName());
          schema.printSqlString();
        }
      }

      // Commands other than -print ignore any second option, which validation lets through.
      if (options[0].equalsIgnoreCase("-recreate")) {
        schema.recreateTables();
      }

      if (options[0].equalsIgnoreCase("-create")) {
        schema.createTables();
      }

      if (options[0].equalsIgnoreCase("-init")) {
        schema.initialiseTables();
      }

      if (options[0].equalsIgnoreCase("-drop")) {
        schema.dropTables();
      }
    }
  }

  private boolean validateOptions(String[] options) {

    // Accepts one or two options. For example, {"-create", "x"} passes, while {"-print"} fails
    // below because -print needs its type.
    if (options.length < 1 || options.length > 2) {
      printHelp(options);
      return false;
    }

    if (!options[0].equalsIgnoreCase("-print") && !options[0].equalsIgnoreCase("-create")
        && !options[0].equalsIgnoreCase("-init") && !options[0].equalsIgnoreCase("-drop")
        && !options[0].equalsIgnoreCase("-recreate")) {
      printHelp(options);
      return false;
    }

    if (options[0].equalsIgnoreCase("-print")) {
      if (options.length != 2) {
        printHelp(options);
        return false;
      }
      else if (!options[1].equalsIgnoreCase("DDL") && !options[1].equalsIgnoreCase("SQL")) {
        printHelp(options);
        return false;
      }
    }
    return true;
  }

  private static void printHelp(String[] options) {
    StringBuffer sb = new StringBuffer();

    // Joins the options with a trailing space after each, so an empty array logs an empty list.
    for (int i = 0; i < options.length; i++) {
      sb.append(options[i] + " ");
    }

    Log.error(Schema.class, "ERROR:  INVALID OPTIONS: " + sb.toString() + "\n");
    Log.info(Schema.class, "Available options are:\n");

    Log.info(Schema.class, "  -print <type>      Prints 'DDL' or 'SQL' statements for schema");
    Log.info(Schema.class, "  -create            Creates all tables in schema");
    Log.info(Schema.class, "  -init              Initialises all tables in schema with default values");
    Log.info(Schema.class, "  -drop              Drops all tables in schema");
    Log.info(Schema.class, "  -recreate          Drops and creates all tables in schema");

  }
}
