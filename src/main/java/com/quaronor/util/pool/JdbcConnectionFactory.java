package com.quaronor.util.pool;

import com.quaronor.util.system.Log;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

public abstract class JdbcConnectionFactory implements ResourceFactory {

    protected String dburl;
    protected String dbname;
    protected String dbpassword;
    
    
	// Where URL starts with jdbc/ then we are using jndi datasources
	// Need to check for exact prefix
	private static final String DATASOURCE_URL_PREFIX = "jdbc/";

    /**
     * Keyed by the exact URL string. A factory stays cached for the life of the class.
     */
    private static Hashtable cache = new Hashtable();

	protected JdbcConnectionFactory(String dburl) {
        this.dburl = dburl;
        Log.info(this, "FACTORY CREATED FOR: " + dburl);
    }

    protected JdbcConnectionFactory(String dburl, String dbname, String dbpassword) {
    	this(dburl);
    	this.dbname = dbname;
    	this.dbpassword = dbpassword;
    }

    /**
     * Closes the resource if it is a JDBC connection.
     */
    public void disposeInstance(Object resource) throws SQLException {
          // Non-Connection resources are left untouched.
          if (resource instanceof Connection) {
              ((Connection)resource).close();
          }
    }

	/**
	 * Returns (and stores in cache) a factory of a type depending on the JDBC URL
	 * 
	 * @param url
	 * @return JdbcConnectionFactory (subclass of ResourceFactory)
	 */
	public static JdbcConnectionFactory getFactoryInstance(String url) {
		JdbcConnectionFactory factory = null;
		synchronized (cache) {
			factory = (JdbcConnectionFactory) cache.get(url);
			if (factory == null) {
				// Case-insensitive: "JDBC/x" is also treated as a JNDI DataSource name.
				if (url.toLowerCase().startsWith(DATASOURCE_URL_PREFIX)) {
					factory = new DataSourceConnectionFactory(url);
				}
				else {
					factory = new CustomConnectionFactory(url);
				}
				// Cached before initialise(), inside the lock, so initialise() runs once per URL.
				cache.put(url, factory);
				factory.initialise();
			}
		}
		return factory;
	}
	/**
	 * Null initialise method.
	 * Nothing to do at super class level.
	 */
	protected void initialise() {
	}

	/**
	 * Method called when both a database username and password are supplied.
	 */
	public static JdbcConnectionFactory getFactoryInstance(String dburl, String dbname, String dbpassword) {
		// Read without the lock. If a factory for the URL already exists, the given credentials
		// are ignored and the first ones stay.
		JdbcConnectionFactory factory = (JdbcConnectionFactory) cache.get(dburl);
		if (factory == null) {
			factory = getFactoryInstance(dburl);
			// Credentials are set after initialise() has run.
			factory.dbname = dbname;
			factory.dbpassword = dbpassword;
		}
		return factory;
	}


    public String toString() {
        return dburl;
    }

	public boolean validateInstance(Object resource) throws SQLException {
	    boolean closed = true;
	    
	    // Anything other than an open Connection is reported invalid.
	    if (resource instanceof Connection) {
	        closed = ((Connection)resource).isClosed();
	    }

	    return !closed;
	}

}
