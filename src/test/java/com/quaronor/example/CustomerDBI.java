/*
 * Implements DBI for the CUSTOMER table of an H2 database. find, findAll, insert, update and
 * delete each take their SQL from SqlBuilder with CustomerMetaData and pass it, with an ordered
 * value array, to run. run prepares, binds and executes the statement. It maps rows to Customer
 * objects or returns the update count as a single Integer, which count unpacks.
 */
package com.quaronor.example;

import com.quaronor.data.PrimaryKey;
import com.quaronor.framework.dbi.DBI;
import com.quaronor.framework.dbi.DBIException;
import com.quaronor.framework.dbi.DBIFilter;
import com.quaronor.framework.dbi.SqlBuilder;
import com.quaronor.framework.mvc.KeyedSegment;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/** Access to the CUSTOMER table of the example database, through SqlBuilder's statements. */
public class CustomerDBI extends DBI {

	/**
	 * One metadata instance builds every statement.
	 */
	static final CustomerMetaData META = new CustomerMetaData();

	public CustomerDBI(boolean pooled) {
		super(pooled);
	}

	public KeyedSegment find(PrimaryKey key) throws DBIException {
		// An empty result gives null; only the first row is used.
		List rows = run(SqlBuilder.getFindString(META), new Object[] {((CustomerKey) key).id.getValue()});
		return rows.isEmpty() ? null : (KeyedSegment) rows.get(0);
	}

	public List findAll(DBIFilter filter) throws DBIException {
		List rows = run(SqlBuilder.getFindAllString(META), new Object[0]);
		// Filtering happens in memory, after all rows are read.
		return filter == null ? rows : filter.filter(rows);
	}

	public int insert(KeyedSegment segment) throws DBIException {
		Customer c = (Customer) segment;
		// Values follow the column order ID, NAME, AGE.
		return count(SqlBuilder.getInsertString(META), new Object[] {c.id.getValue(), c.name.getValue(), c.age.getValue()});
	}

	public int update(KeyedSegment segment) throws DBIException {
		Customer c = (Customer) segment;
		// The order NAME, AGE, ID must match the placeholders of SqlBuilder's update statement.
		return count(SqlBuilder.getUpdateString(META), new Object[] {c.name.getValue(), c.age.getValue(), c.id.getValue()});
	}

	public int delete(PrimaryKey key) throws DBIException {
		return count(SqlBuilder.getDeleteString(META), new Object[] {((CustomerKey) key).id.getValue()});
	}

	/** Runs a statement with its values as parameters; a select gives its rows, others their count. */
	public List run(String sql, Object[] values) throws DBIException {
		int type = getStatementType(sql);
		PreparedStatement ps = null;
		try {
			ps = getPreparedStatement(sql);
			// JDBC parameter indexes start at 1, hence i + 1.
			for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
			Result result = execute(ps, type);
			List rows = new ArrayList();
			// For a non-select the list holds one Integer, the update count; for a select, one
			// Customer per row.
			if (type != SELECT) rows.add(Integer.valueOf(result.updateCount));
			else for (ResultSet rs = result.resultSet; rs.next();)
				rows.add(new Customer(rs.getInt("ID"), rs.getString("NAME"), rs.getInt("AGE")));
			return rows;
		} catch (Exception e) {
			// Any failure, in SQL or in mapping, becomes a DBIException built by wrappedException
			// from the statement type.
			throw wrappedException(e, type);
		} finally {
			try {
				// The statement is closed even on failure, and an error while closing is ignored,
				// so it never replaces the result or the first exception.
				if (ps != null) closePreparedStatement(ps);
			} catch (Exception e) {
			}
		}
	}

	private int count(String sql, Object[] values) throws DBIException {
		// Relies on run returning a single Integer for statements that are not selects.
		return ((Integer) run(sql, values).get(0)).intValue();
	}

	protected String getUrl() {
		return ExampleSchema.URL;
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
