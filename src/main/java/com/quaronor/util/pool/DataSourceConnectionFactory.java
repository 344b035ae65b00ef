/*
 * Obtains connections from a DataSource found through JNDI, with dburl holding the lookup name
 * rather than a JDBC URL, and reports them as not poolable.
 */
package com.quaronor.util.pool;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class DataSourceConnectionFactory extends JdbcConnectionFactory {


    public DataSourceConnectionFactory(String dburl) {
        super(dburl);
    }

	public DataSourceConnectionFactory(String dburl, String dbname, String dbpassword) {
		super(dburl, dbname, dbpassword);
	}

	/* @see com.quaronor.util.pool.ResourceFactory#poolResources()
	 */
	public boolean poolResources() {
		return false;
	}

	/**
	 * For a DataSource, dburl is a datasource name
	 * @throws Exception 
	 * @see com.quaronor.util.pool.ResourceFactory#createInstance()
	 */
	public Object createInstance() throws Exception {
		// A new naming context and lookup are made for every connection request.
		InitialContext ctx = new InitialContext();
		DataSource ds = (DataSource) ctx.lookup(dburl);
		// A null or empty user name selects the no-argument getConnection, and dbpassword is then
		// ignored.
		if (dbname ==null || dbname.length() == 0) {
			return ds.getConnection();
		}
		else {
			return ds.getConnection(dbname, dbpassword);
		}
	}
}
