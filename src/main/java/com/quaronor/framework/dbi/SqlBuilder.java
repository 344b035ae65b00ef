/*
 * Generates SQL text for a table from its TableMetaData, whose primary key elements and data
 * elements each carry a column name and column properties. Most builders cache their result in one
 * static table keyed by an operation prefix plus the metadata's string form, so repeated calls for
 * the same metadata return the same text. The find, update and delete forms append a WHERE clause
 * with one "?" marker per key column to the matching open statement. On any exception a public
 * builder logs it and returns an empty string, or null for the initial inserts.
 */
package com.quaronor.framework.dbi;

import com.quaronor.util.system.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Vector;

public class SqlBuilder {

  /**
   * A single cache shared by every table and caller, created on first use, with no entries removed
   * by this class. Because keys are a prefix plus metadata.toString(), two metadata objects with
   * the same string form share entries.
   */
  private static Hashtable statements;

  private static Hashtable getStatements(){
    if (statements == null){
      statements = new Hashtable();
    }
    return(statements);
  }

  /**
   * The constraint name is PK_ plus the table name, so table ORDERS gives PK_ORDERS; the add and
   * drop builders both use this name.
   */
  private static String getPrimaryKeyName(TableMetaData metadata) throws IllegalAccessException, InstantiationException, InvocationTargetException{
    return "PK_" + SqlBuilder.getTableName(metadata);
  }

  /**
   * On failure the empty name is built into the caller's statement, which is then cached like any
   * other.
   */
  public static String getTableName(TableMetaData metadata){
    try {
      return metadata.getTableName();
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  /**
   * For keys id and ver this gives WHERE id = ? AND ver = ?, each condition on its own line, so
   * parameters bind in key-element order. With no keys, only the WHERE keyword remains.
   */
  private static String getWhereClause(TableMetaData metadata) throws Exception{

    RowMetaData[]   keyFields  = metadata.getPrimaryKeyElements();
    int i;

    StringBuffer sb = new StringBuffer("\n  WHERE");
    for (i=0; i < keyFields.length;i++){
      if (i>0)
        sb.append("\n  AND ");
      else
        sb.append("\n      ");

      sb.append(keyFields[i].dbName + " = ?");
    }

    return sb.toString();
  }

  public static String getOpenSelectString(TableMetaData metadata){
    try {
      String statement = (String)getStatements().get("select" + metadata);
      if(statement != null){
        return(statement);
      }

      // Key columns come first, then data columns. Each data column is preceded by a comma, so at
      // least one key element is expected before them.
      RowMetaData[] keyFields = metadata.getPrimaryKeyElements();
      RowMetaData[] dataFields = metadata.getDataElements();
      StringBuffer sb = new StringBuffer("SELECT\n");
      int i;

      for (i = 0; i < keyFields.length; i++) {
        if (i > 0)
          sb.append(",\n");
        sb.append("      " + keyFields[i].dbName);
      }

      for (i = 0; i < dataFields.length; i++) {
        sb.append(",\n      " + dataFields[i].dbName);
      }
      sb.append("\n  FROM " + SqlBuilder.getTableName(metadata));
      statement = sb.toString();
      getStatements().put("select" + metadata, statement);
      return statement;
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  /**
   * This is incomplete.  It does not append the where clause to the statement
   *
   */
  public static String getOpenUpdateString(TableMetaData metadata){
    try {
      String statement = (String)getStatements().get("update" + metadata);
      // j puts a comma before every column except the first, and only data columns are set. For
      // example, data columns a and b give UPDATE T SET a = ?, b = ?, split over several lines.
      int j = 0; // Used for adding commas
      if (statement == null) {
        RowMetaData[] dataFields = metadata.getDataElements();
        StringBuffer sb = new StringBuffer("UPDATE " +
                                           SqlBuilder.getTableName(metadata) +
                                           "\n  SET\n");

        int i;
        for (i = 0; i < dataFields.length; i++) {
          if (j++ > 0)
            sb.append(",\n");

          sb.append("      " + dataFields[i].dbName + " = ?");
        }

        statement = sb.toString();
        getStatements().put("update" + metadata, statement);
      }

      return statement;
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  public static String getOpenDeleteString(TableMetaData metadata){
    try {
      String statement = (String)getStatements().get("delete" + metadata);
      if (statement == null) {
        // No WHERE clause is added here; getDeleteString appends the key condition, and
        // getDeleteAllString adds only the terminator.
        StringBuffer sb = new StringBuffer("DELETE\n  FROM " +
                                           SqlBuilder.getTableName(metadata));

        statement = sb.toString();
        getStatements().put("delete" + metadata, statement);
      }

      return statement;
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  public static String getOpenCountString(TableMetaData metadata){
    try {
      String statement = (String)getStatements().get("count" + metadata);
      if (statement == null) {
        StringBuffer sb = new StringBuffer("SELECT COUNT(*)");
        sb.append("\n  FROM " + SqlBuilder.getTableName(metadata));
        statement = sb.toString();
        getStatements().put("count" + metadata, statement);
      }
      return statement;
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  public static String getAddPkString(TableMetaData metadata){
    try {
      String statement = (String)getStatements().get("addpk" + metadata);
      if (statement == null) {
        RowMetaData[] keyFields = metadata.getPrimaryKeyElements();
        int i = 0;

        StringBuffer sb = new StringBuffer();
        sb.append("ALTER TABLE " + SqlBuilder.getTableName(metadata));
        sb.append("\n  ADD CONSTRAINT\n      " + SqlBuilder.getPrimaryKeyName(metadata));
        // Produces, over several lines, ALTER TABLE T ADD CONSTRAINT PK_T PRIMARY KEY CLUSTERED
        // (id, ver); with the key columns listed in key-element order.
        sb.append("\n  PRIMARY KEY CLUSTERED (\n      ");

        for (i = 0; i < keyFields.length; i++) {
          if (i > 0)
            sb.append(",\n      ");

          sb.append(keyFields[i].dbName);
        }
        sb.append("\n  )\n;");
        statement = sb.toString();
        getStatements().put("addpk" + metadata, statement);
      }
      return statement;
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  public static String getDropPkString(TableMetaData metadata){
    try {
      String statement = (String)getStatements().get("droppk" + metadata);
      if (statement == null) {
        metadata.getPrimaryKeyElements();

        StringBuffer sb = new StringBuffer();
        sb.append("ALTER TABLE " + SqlBuilder.getTableName(metadata));
        // Uses the same PK_ name as getAddPkString, so it targets the constraint that method
        // creates.
        sb.append("\n  DROP CONSTRAINT\n      " + SqlBuilder.getPrimaryKeyName(metadata));
        statement = sb.toString();
        getStatements().put("droppk" + metadata, statement);
      }
      return statement;
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  public static String getCreateString(TableMetaData metadata){
    try {
      String statement = (String)getStatements().get("create" + metadata);
      if (statement == null) {
        RowMetaData[] keyFields = metadata.getPrimaryKeyElements();
        RowMetaData[] dataFields = metadata.getDataElements();
        int i;
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE\n  " + SqlBuilder.getTableName(metadata) + " (\n      ");

        for (i = 0; i < keyFields.length; i++) {
          if (i > 0)
            sb.append(",\n      ");
          // Each column is written as its name, a space and its dbProperties text, keys first and
          // then data; as in the select, each data column expects a key column before it.
          sb.append(keyFields[i].dbName + " ");
          sb.append(keyFields[i].dbProperties);
        }

        for (i = 0; i < dataFields.length; i++) {
          sb.append(",\n      " + dataFields[i].dbName);
          sb.append(" " + dataFields[i].dbProperties);
        }
        sb.append("\n  )\n;");
        statement = sb.toString();
        getStatements().put("create" + metadata, statement);
      }
      return statement;
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  public static String getDropString(TableMetaData metadata){
    try {
      String statement = (String)getStatements().get("drop" + metadata);
      if (statement == null) {
        StringBuffer sb = new StringBuffer();
        // Calls getTableName on the metadata directly, so a failure here reaches the outer catch
        // and returns "" without caching anything.
        sb.append("DROP TABLE " + metadata.getTableName() + "\n;");
        statement = sb.toString();
        getStatements().put("drop" + metadata, statement);
      }
      return statement;
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  /**
   * NOTE:  This assumes that the primary keys are first in the select statement
   */
  public static String getFindString(TableMetaData metadata){
    try {
      String statement = (String)getStatements().get("findpk" + metadata);
      if (statement == null) {
        StringBuffer sb = new StringBuffer();
        // Reuses the cached open select and caches the combined text separately under the findpk
        // prefix.
        sb.append(getOpenSelectString(metadata) + " ");
        sb.append(getWhereClause(metadata) + "\n;");
        statement = sb.toString();
        getStatements().put("findpk" + metadata, statement);
      }
      return statement;
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  public static String getFindAllString(TableMetaData metadata){
    try {

        // This result is not cached; each call builds a fresh string from the cached select.
        return getOpenSelectString(metadata) + "\n;";
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  public static String getUpdateString(TableMetaData metadata){
    try {
      String statement = (String)getStatements().get("updatepk" + metadata);
      if (statement == null) {
        StringBuffer sb = new StringBuffer();
        // Parameters bind the data columns first, in SET order, then the key columns for the WHERE
        // clause.
        sb.append(getOpenUpdateString(metadata));
        sb.append(getWhereClause(metadata) + "\n;");
        statement = sb.toString();
        getStatements().put("updatepk" + metadata, statement);
      }
      return statement;
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  public static String getUpdateAllString(TableMetaData metadata){
    try {

        // With no WHERE clause, every row receives the same bound values.
        return getOpenUpdateString(metadata) + "\n;";
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  public static String getDeleteString(TableMetaData metadata){
    try {
      String statement = (String)getStatements().get("deletepk" + metadata);
      if (statement == null) {
        StringBuffer sb = new StringBuffer();
        sb.append(getOpenDeleteString(metadata));
        // Only key markers appear, one per key element, in key-element order.
        sb.append(getWhereClause(metadata) + "\n;");
        statement = sb.toString();
        getStatements().put("deletepk" + metadata, statement);
      }
      return statement;
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }

  public static String getDeleteAllString(TableMetaData metadata){
     try {
         return getOpenDeleteString(metadata) + "\n;";
     } catch (Exception e) {
       Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
       return "";
     }
   }

  /**
   * Builds one INSERT per initial value string and pastes each string unchanged into VALUES, so
   * each must list key values and then data values in column order. For example, two strings give
   * two statements. The result is not cached; it returns null when there are no initial values or
   * on error, and an empty array for an empty list.
   */
  public static  String[] getInitInsertString(TableMetaData metadata){
    try {
    Vector statements = new Vector();

    String[] values = metadata.getInitialValues();

    if (values == null)
      return null;

    RowMetaData[]   keyFields  = metadata.getPrimaryKeyElements();
    RowMetaData[]   dataFields = metadata.getDataElements();

    int i, j = 0;

    for (j = 0; j < values.length; j++) {

      StringBuffer sb = new StringBuffer("INSERT INTO\n  " +
                                          SqlBuilder.getTableName(metadata) +
                                          " (\n      ");

      for (i = 0; i < keyFields.length; i++) {
        if (i>0)
          sb.append(",\n      ");

        sb.append(keyFields[i].dbName);
      }

      for (i = 0; i < dataFields.length; i++) {
        sb.append(",\n      " + dataFields[i].dbName);
      }

      sb.append("\n  )\n  VALUES (" + values[j] + ")\n;");
      statements.add(sb.toString());
    }

    String[] out = new String[statements.size()];
    statements.copyInto(out);

    return out;

   } catch (Exception e) {
     Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
     return null;
   }
  }

  public static  String getInsertString(TableMetaData metadata){
    try {

      String statement = (String)getStatements().get("insert" + metadata);
      int j = 0; // Used for adding commas
      if (statement == null) {

        RowMetaData[]   keyFields  = metadata.getPrimaryKeyElements();
        RowMetaData[]   dataFields = metadata.getDataElements();

        int i;
        StringBuffer sb = new StringBuffer("INSERT INTO\n  " +
                                            SqlBuilder.getTableName(metadata) +
                                            " (\n      ");

        for (i = 0; i < keyFields.length; i++) {
          if (i > 0)
            sb.append(",\n      ");
          sb.append(keyFields[i].dbName);
        }

        for (i = 0; i < dataFields.length; i++) {
          sb.append(",\n      " + dataFields[i].dbName);
        }

        sb.append("\n  )\n  VALUES (");

        // j carries across both marker loops, so only the first marker lacks a separator; the
        // total is the data count plus the key count, so 1 key and 2 data give (?, ?, ?). All
        // markers are alike, so binding follows the column list: keys first, then data.
        for (i = 0; i < dataFields.length; i++) {
          if (j++ > 0)
            sb.append(", ");
          sb.append("?");
        }

        for (i = 0; i < keyFields.length; i++) {
          if (j++ > 0)
            sb.append(", ");
          sb.append("?");
        }

        sb.append(")\n;");

        statement = sb.toString();
        getStatements().put("insert" + metadata, statement);
      }

      return statement;
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }

  }

  public static String getCountAllString(TableMetaData metadata){
    try {
      // Not cached at this level; it only adds the terminator to the cached count text.
      return getOpenCountString(metadata) + "\n;";
    } catch (Exception e) {
      Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
      return "";
    }
  }
}
