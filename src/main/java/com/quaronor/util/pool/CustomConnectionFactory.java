/*
 * Opens JDBC connections through DriverManager with the stored URL, user name and password, and
 * reports them as poolable. Its initialise step, run by getFactoryInstance after construction,
 * checks whether a registered driver accepts the URL. When none does, it registers a driver chosen
 * from the URL text.
 */
package com.quaronor.util.pool;

import com.quaronor.util.system.Log;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;

public class CustomConnectionFactory extends JdbcConnectionFactory {


    public CustomConnectionFactory(String dburl) {
        super(dburl);
    }

    public CustomConnectionFactory(String dburl, String dbname, String dbpassword) {
    	super(dburl, dbname, dbpassword);
    }

	/* @see com.quaronor.util.pool.ResourceFactory#createInstance()
	 */
	public Object createInstance() throws SQLException 
	{
		return DriverManager.getConnection(dburl, dbname, dbpassword);
	}

	private void loadDriver() 
	{
		try 
		{
			boolean loaded = false;
	
			Driver d;
			// Scans every registered driver; a single match is enough to skip registration.
			for (Enumeration e = DriverManager.getDrivers(); e.hasMoreElements();) {
				d = (Driver) e.nextElement();
				if (d.acceptsURL(dburl)) {
					loaded = true;
				}
			}

			if (!loaded) {
				// The first name found past position 0, checked in this order, decides the driver
				// class, so a URL containing two of them takes the earlier branch. A URL with none
				// registers nothing.
				if (dburl.indexOf("oracle") > 0) {
					Driver oracle = (Driver) Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
					DriverManager.registerDriver(oracle);
				}
				else if (dburl.indexOf("informix")>0) {
					Driver informix = (Driver) Class.forName("com.informix.jdbc.IfxDriver").newInstance();
					DriverManager.registerDriver(informix);
				}
				else if (dburl.indexOf("mysql")>0) {
					Driver mysql = (Driver) Class.forName("org.gjt.mm.mysql.Driver").newInstance();
					DriverManager.registerDriver(mysql);
				}
				else if (dburl.indexOf("sqlserver")>0) {
					Driver sqlserver = (Driver) Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver").newInstance();
					DriverManager.registerDriver(sqlserver);
				}
			}
		} catch (Exception e) {
			// Failures are only logged; a missing driver surfaces later as an error from
			// getConnection in createInstance.
			Log.error(this, e.toString());
		}
	}
    /**
     * Initialisation: Load driver, if not already loaded.
     * This is overriden for CustomConnectionFactory.
     */
	protected void initialise() 
	{
		loadDriver();
    } 

    public boolean poolResources() 
    {
        return true;
    }

}
