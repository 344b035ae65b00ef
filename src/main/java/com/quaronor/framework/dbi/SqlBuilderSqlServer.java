/*
 * Turns a TableMetaData description into SQL Server statement text, taking key and data columns
 * from getPrimaryKeyElements and getDataElements and writing each column by its dbName. The open
 * select, update, delete and count builders return prefixes with no terminator. The find, update,
 * delete and count variants then add a key WHERE clause, a closing semicolon, or both. Most
 * results are stored in one shared static map under a statement-type prefix plus the metadata's
 * string form, so later calls return the text first built. Every public builder catches any
 * exception, logs it and returns an empty string, except the initial-insert builder, which returns
 * null.
 */
package com.quaronor.framework.dbi;

import com.quaronor.util.system.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Vector;

/**
* Builds Sql Server statements from table metadata. Built statements are cached
* per statement type and metadata instance.
*/
public class SqlBuilderSqlServer
{

	/**
	 * Shared by all callers and metadata instances; keys are a prefix such as "select" joined to
	 * the metadata's toString, so two metadata objects with the same string form share cached
	 * statements.
	 */
	private static Hashtable statements;

	/**
	 * Creates the map on first use; every builder reaches the cache through here rather than
	 * reading the field directly.
	 */
	private static Hashtable getStatements()
	{
		if (statements == null)
			statements = new Hashtable();

		return statements;
	}

	/**
	 * Names the constraint after the table, e.g. table Orders gives PK_Orders; if the table name
	 * lookup fails this yields just PK_.
	 */
	private static String getPrimaryKeyName(TableMetaData metadata)
		throws IllegalAccessException, InstantiationException, InvocationTargetException
	{
		return "PK_" + getTableName(metadata);
	}
	
	/**
	 * Any exception from the metadata is logged and becomes an empty table name, so the statement
	 * built around it still completes.
	 */
	public static String getTableName(TableMetaData metadata)
	{
		try
		{
			return metadata.getTableName();
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	/**
	 * Emits one "column = ?" test per key column in ordinal order, joined by AND; keys id and ver
	 * give WHERE id = ? AND ver = ? on separate lines, so callers bind key values in that order.
	 * Exceptions propagate to the calling builder's catch.
	 */
	private static String getWhereClause(TableMetaData metadata)
		throws Exception
	{
		RowMetaData[] keyFields = metadata.getPrimaryKeyElements();
		StringBuffer sb = new StringBuffer("\n  WHERE");

		for (int i = 0; i < keyFields.length; i++)
		{
			if (i > 0)
				sb.append("\n  AND ");
			else
				sb.append("\n      ");

			sb.append(keyFields[i].dbName + " = ?");
		}
		return sb.toString();
	}

	public static String getOpenSelectString(TableMetaData metadata)
	{
		try
		{
			// The statement is assembled only once per cache key; later calls return the stored
			// text.
			String statement = (String)getStatements().get("select" + metadata);

			if (statement == null)
			{
				RowMetaData[] keyFields = metadata.getPrimaryKeyElements();
				RowMetaData[] dataFields = metadata.getDataElements();

				StringBuffer sb = new StringBuffer("SELECT\n");

				// Key columns come first, then data columns, each in ordinal order; this is the
				// column order of every result read with the find or find-all statement.
				for (int i = 0; i < keyFields.length; i++)
				{
					if (i > 0)
						sb.append(",\n");
					sb.append("      " + keyFields[i].dbName);
				}

				for (int i = 0; i < dataFields.length; i++)
				{
					sb.append(",\n      " + dataFields[i].dbName);
				}

				// Left without a WHERE or semicolon so getFindString and getFindAllString can
				// extend it.
				sb.append("\n  FROM " + getTableName(metadata));

				statement = sb.toString();
				getStatements().put("select" + metadata, statement);
			}

			return statement;
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	public static String getOpenUpdateString(TableMetaData metadata)
	{
		try
		{
			String statement = (String)getStatements().get("update" + metadata);

			if (statement == null)
			{
				// Only data columns go into SET; key columns are never updated and are left for
				// the WHERE clause that getUpdateString appends, so parameters bind data values
				// first, then keys.
				RowMetaData[] dataFields = metadata.getDataElements();
				StringBuffer sb = new StringBuffer("UPDATE " + getTableName(metadata) + "\n  SET\n");

				int j = 0;
				for (int i = 0; i < dataFields.length; i++)
				{
					// j counts the assignments already written so a comma precedes every one after
					// the first.
					if (j++ > 0)
						sb.append(",\n");
					sb.append("      " + dataFields[i].dbName + " = ?");
				}

				statement = sb.toString();
				getStatements().put("update" + metadata, statement);
			}

			return statement;
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	public static String getOpenDeleteString(TableMetaData metadata)
	{
		try
		{
			String statement = (String)getStatements().get("delete" + metadata);

			if (statement == null)
			{
				// Bare DELETE FROM; getDeleteString narrows it by key and getDeleteAllString
				// closes it as is.
				StringBuffer sb = new StringBuffer("DELETE\n  FROM " + getTableName(metadata));

				statement = sb.toString();
				getStatements().put("delete" + metadata, statement);
			}

			return statement;
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	public static String getOpenCountString(TableMetaData metadata)
	{
		try
		{
			String statement = (String)getStatements().get("count" + metadata);

			if (statement == null)
			{
				// Open form with no terminator, closed by getCountAllString.
				StringBuffer sb = new StringBuffer("SELECT COUNT(*)");
				sb.append("\n  FROM " + getTableName(metadata));

				statement = sb.toString();
				getStatements().put("count" + metadata, statement);
			}

			return statement;
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	public static String getAddPkString(TableMetaData metadata)
	{
		try
		{
			String statement = (String)getStatements().get("addpk" + metadata);

			if (statement == null)
			{
				RowMetaData[] keyFields = metadata.getPrimaryKeyElements();
				StringBuffer sb = new StringBuffer();

				// Builds, e.g., ALTER TABLE Orders ADD CONSTRAINT PK_Orders PRIMARY KEY CLUSTERED
				// (id, ver); with key columns in ordinal order.
				sb.append("ALTER TABLE " + getTableName(metadata));
				sb.append("\n  ADD CONSTRAINT\n      " + getPrimaryKeyName(metadata));
				sb.append("\n  PRIMARY KEY CLUSTERED (\n      ");

				for (int i = 0; i < keyFields.length; i++)
				{
					if (i > 0)
						sb.append(",\n      ");

					sb.append(keyFields[i].dbName);
				}

				sb.append("\n  )\n;");

				statement = sb.toString();
				getStatements().put("addpk" + metadata, statement);
			}

			return statement;
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	public static String getDropPkString(TableMetaData metadata)
	{
		try
		{
			String statement = (String)getStatements().get("droppk" + metadata);

			if (statement == null)
			{
				metadata.getPrimaryKeyElements();
				StringBuffer sb = new StringBuffer();

				// Drops the constraint by the same PK_<table> name that getAddPkString creates.
				sb.append("ALTER TABLE " + getTableName(metadata));
				sb.append("\n  DROP CONSTRAINT\n      " + getPrimaryKeyName(metadata));

				statement = sb.toString();
				getStatements().put("droppk" + metadata, statement);
			}

			return statement;
		}
		catch (Exception e)
		{
			Log.error(SqlBuilder.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	public static String getCreateString(TableMetaData metadata)
	{
		try
		{
			String statement = (String)getStatements().get("create" + metadata);

			if (statement == null)
			{
				RowMetaData[] keyFields = metadata.getPrimaryKeyElements();
				RowMetaData[] dataFields = metadata.getDataElements();
				StringBuffer sb = new StringBuffer();

				sb.append("CREATE TABLE\n  " + getTableName(metadata) + " (\n      ");

				for (int i = 0; i < keyFields.length; i++)
				{
					if (i > 0)
						sb.append(",\n      ");

					// Each column is written as its dbName followed by its dbProperties text
					// unchanged, so any type or constraint wording comes entirely from the
					// metadata.
					sb.append(keyFields[i].dbName + " ");
					sb.append(keyFields[i].dbProperties);
				}

				for (int i = 0; i < dataFields.length; i++)
				{
					sb.append(",\n      " + dataFields[i].dbName);
					sb.append(" " + dataFields[i].dbProperties);
				}
				sb.append("\n  )\n;");

				statement = sb.toString();
				getStatements().put("create" + metadata, statement);
			}

			return statement;
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	public static String getDropString(TableMetaData metadata)
	{
		try
		{
			String statement = (String)getStatements().get("drop" + metadata);

			if (statement == null)
			{
				StringBuffer sb = new StringBuffer();

				// Reads the name directly rather than through getTableName, so a failing lookup
				// sends the whole call to the catch and returns an empty string instead of DROP
				// TABLE with no name.
				sb.append("DROP TABLE " + metadata.getTableName() + "\n;");

				statement = sb.toString();
				getStatements().put("drop" + metadata, statement);
			}

			return statement;
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	public static String getFindString(TableMetaData metadata)
	{
		try
		{
			String statement = (String)getStatements().get("findpk" + metadata);

			if (statement == null)
			{
				StringBuffer sb = new StringBuffer();
				// Reuses the cached open select and appends the key WHERE clause; the only
				// parameters are the key values in ordinal order.
				sb.append(getOpenSelectString(metadata) + " ");
				sb.append(getWhereClause(metadata) + "\n;");

				statement = sb.toString();
				getStatements().put("findpk" + metadata, statement);
			}

			return statement;
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}

	}

	public static String getFindAllString(TableMetaData metadata)
	{
		try
		{
			// Not cached itself, but the open select it extends is, so this costs one
			// concatenation per call.
			return getOpenSelectString(metadata) + "\n;";
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	public static String getUpdateString(TableMetaData metadata)
	{
		try
		{
			String statement = (String)getStatements().get("updatepk" + metadata);

			if (statement == null)
			{
				StringBuffer sb = new StringBuffer();
				// Parameters bind in SET order for the data columns, then in WHERE order for the
				// key columns.
				sb.append(getOpenUpdateString(metadata));
				sb.append(getWhereClause(metadata) + "\n;");

				statement = sb.toString();
				getStatements().put("updatepk" + metadata, statement);
			}

			return statement;
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}

	}

	public static String getUpdateAllString(TableMetaData metadata)
	{
		try
		{
			// No WHERE clause, so the SET parameters apply to every row of the table.
			return getOpenUpdateString(metadata) + "\n;";
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	public static String getDeleteString(TableMetaData metadata)
	{
		try
		{
			String statement = (String)getStatements().get("deletepk" + metadata);

			if (statement == null)
			{
				StringBuffer sb = new StringBuffer();
				// Delete by key: the only parameters are the key values in ordinal order.
				sb.append(getOpenDeleteString(metadata));
				sb.append(getWhereClause(metadata) + "\n;");

				statement = sb.toString();
				getStatements().put("deletepk" + metadata, statement);
			}

			return statement;
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	public static String getDeleteAllString(TableMetaData metadata)
	{
		try
		{
			// Deletes every row of the table.
			return getOpenDeleteString(metadata) + "\n;";
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	public static String[] getInitInsertString(TableMetaData metadata)
	{
		try
		{
			// A local list that hides the static cache; this method never consults the cache and
			// rebuilds its statements on every call.
			Vector statements = new Vector();
			String[] values = metadata.getInitialValues();
			// No initial values yields null, not an empty array.
			if (values == null)
				return null;

			RowMetaData[] keyFields = metadata.getPrimaryKeyElements();
			RowMetaData[] dataFields = metadata.getDataElements();

			// One INSERT per initial-value string. Each string goes verbatim inside VALUES (...),
			// so it must list key values then data values to match the column list.
			for (int j = 0; j < values.length; j++)
			{
				StringBuffer sb = new StringBuffer("INSERT INTO\n  " + getTableName(metadata) + " (\n      ");

				for (int i = 0; i < keyFields.length; i++)
				{
					if (i > 0)
						sb.append(",\n      ");
	
					sb.append(keyFields[i].dbName);
				}
	
				for (int i = 0; i < dataFields.length; i++)
				{
					sb.append(",\n      " + dataFields[i].dbName);
				}
	
				sb.append("\n  )\n  VALUES (" + values[j] + ")\n;");
				statements.add(sb.toString());
			}

			String[] out = new String[statements.size()];
			statements.copyInto(out);
			return out;
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			// Null on failure, like the no-values case, rather than the empty string the other
			// builders return.
			return null;
		}
	}

	public static String getInsertString(TableMetaData metadata)
	{
		try
		{
			String statement = (String)getStatements().get("insert" + metadata);


			if (statement == null)
			{
				RowMetaData[] keyFields = metadata.getPrimaryKeyElements();
				RowMetaData[] dataFields = metadata.getDataElements();

				StringBuffer sb = new StringBuffer("INSERT INTO\n  " + getTableName(metadata) + " (\n      ");

				for (int i = 0; i < keyFields.length; i++)
				{
					if (i > 0)
						sb.append(",\n      ");
	
					sb.append(keyFields[i].dbName);
				}

				for (int i = 0; i < dataFields.length; i++)
				{
					sb.append(",\n      " + dataFields[i].dbName);
				}

				sb.append("\n  )\n  VALUES (");

				// Writes one ? per column; since every placeholder is identical only the count
				// matters, e.g. 1 key and 2 data columns give VALUES (?, ?, ?). j carries across
				// both loops so the comma between the two groups is still written. Values bind in
				// column-list order, keys first.
				int j = 0;
				for (int i = 0; i < dataFields.length; i++)
				{
					if (j++ > 0)
						sb.append(", ");
					sb.append("?");
				}

				for (int i = 0; i < keyFields.length; i++)
				{
					if (j++ > 0)
						sb.append(", ");
					sb.append("?");
				}

				sb.append(")\n;");
				statement = sb.toString();
				getStatements().put("insert" + metadata, statement);
			}

			return statement;
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

	public static String getCountAllString(TableMetaData metadata)
	{
		try
		{
			// Counts every row; no parameters to bind.
			return getOpenCountString(metadata) + "\n;";
		}
		catch (Exception e)
		{
			Log.error(SqlBuilderSqlServer.class, "Error in SqlBuilder", e);
			return "";
		}
	}

}
