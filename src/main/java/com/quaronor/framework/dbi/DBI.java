/*
 * Base for data access classes that run SQL over JDBC connections taken from a shared resource
 * pool. It either reserves a connection for each statement or holds one constant connection for
 * the object's life. Subclasses supply the connection details used to build the pool, along with
 * the find, insert, update and delete operations. A statement is obtained with
 * getPreparedStatement or getStatement and run with execute. It must then be closed with
 * closePreparedStatement or closeStatement, which in pooled mode is what hands the connection back
 * to the pool. Failures are wrapped into DBIException with a status matching the statement type.
 */
package com.quaronor.framework.dbi;

import com.quaronor.data.PrimaryKey;
import com.quaronor.framework.mvc.KeyedSegment;
import com.quaronor.util.pool.JdbcConnectionFactory;
import com.quaronor.util.pool.ResourceException;
import com.quaronor.util.pool.ResourcePool;
import com.quaronor.util.system.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public abstract class DBI
{
	/**
	 * Statement type codes passed to execute and wrappedException; getStatementType derives them
	 * from SQL text.
	 */
	public static final int SELECT = 1 ;
	public static final int INSERT = 2 ;
	public static final int UPDATE = 3 ;
	public static final int DELETE = 4 ;
	public static final int DROP = 5 ;
	public static final int CREATE = 6 ;
	public static final int ALTER = 7 ;
	public static final int OTHER = 99 ;

	/**
	 * Stays null if pool setup failed, in which case getPooledConnection refuses every
	 * reservation.
	 */
	private ResourcePool pool ;
	/**
	 * Non-null only in constant mode; every statement then shares this connection, and the close
	 * methods leave it reserved.
	 */
	protected Connection constantConn;

	/**
	 * Outcome of execute: resultSet is filled only for SELECT, and updateCount only for INSERT,
	 * UPDATE and DELETE.
	 */
	public class Result
	{
		public ResultSet resultSet = null ;
		public int updateCount = 0 ;
		public boolean successful = false ;
	}

	protected DBI ()
	{
		this (true) ;
	}

	/**
	 * A failure to set up the pool is only logged, so construction still succeeds; a request for
	 * constant mode falls back to pooled mode if the constant connection cannot be reserved.
	 */
	protected DBI (boolean pooled)
	{
		initialisePooling () ;

		if (!pooled)
		{
			try
			{
				createConstantConnection () ;
			} catch (ResourceException e) {
				Log.error (this,"Constant Connection unavailable, defaulting to pooled connection", e) ;
				pooled = true ;
			}
		}

		if (pooled)
			constantConn = null ;
	}

	private boolean initialisePooling ()
	{
		try
		{
			JdbcConnectionFactory factory = JdbcConnectionFactory.getFactoryInstance (getUrl(), getUser(), getPass()) ;
			pool = ResourcePool.getInstance (factory) ;
			return true ;	// Worked OK
		}
		catch (Exception e)
		{
			Log.error (this, e.getMessage(), e) ;
			return false ;	// Failed
		}
	}

	/**
	 * Picks the JDBC call by statement type. SELECT succeeds when a result set comes back. INSERT,
	 * UPDATE and DELETE succeed only when at least one row changed, so an update matching no rows
	 * reports false without throwing. Other types take execute's flag, which is true only when a
	 * result set was produced.
	 */
	protected Result execute (PreparedStatement ps, int statementType)
			throws DBIException
	{
		Result result = new Result () ;

		try
		{
		    switch (statementType)
		    {
		        case SELECT:
					result.resultSet = ps.executeQuery () ;
					if (result.resultSet != null)
	    				result.successful = true ;
		            break ;

		        case INSERT:
		        case UPDATE:
		        case DELETE:
	    			result.updateCount = ps.executeUpdate () ;
	    			if (result.updateCount > 0)
	    				result.successful = true ;
		            break ;

		        default:
					result.successful = ps.execute () ;
		    }
			return result ;
		}
		catch (Exception e)
		{
			// Any exception, including runtime ones, leaves as a DBIException tagged with the
			// statement type.
			throw wrappedException (e, statementType) ;
		}
	}

	/***************************************************************************************
	 * Prepares a statement on the constant connection, or on a connection reserved from the pool
	 * if no constant connection is held.
	 */
	protected PreparedStatement getPreparedStatement (String sqlString)
			throws SQLException, ResourceException
	{
		// A closed constant connection is disposed of in the pool and replaced by a newly
		// reserved one, which stays the constant connection afterwards.
		if (constantConn != null)
		{
			if (constantConn.isClosed())
			{
				releaseConnection (constantConn, true) ;
				constantConn = getPooledConnection () ;
			}

			return getPreparedStatement (constantConn, sqlString) ;
		}
		else
		{
			// In pooled mode the connection goes back to the pool through
			// closePreparedStatement or closeStatement, or here if the statement fails.
			Connection con = getPooledConnection () ;
			try
			{
				return getPreparedStatement (con, sqlString) ;
			}
			catch (SQLException e)
			{
				releaseConnection (con, false) ;
				throw e ;
			}
		}
	}

	/**
	 * Follows the same connection rules as getPreparedStatement but returns a plain Statement; in
	 * pooled mode the caller must pass it to closeStatement to give the connection back.
	 */
	protected Statement getStatement ()
			throws SQLException, ResourceException
	{
		if (constantConn != null)
		{
			if (constantConn.isClosed())
			{
				releaseConnection (constantConn, true) ;
				constantConn = getPooledConnection () ;
			}

			return constantConn.createStatement () ;
		}
		else
		{
			Connection con = getPooledConnection () ;
			try
			{
				return con.createStatement () ;
			}
			catch (SQLException e)
			{
				releaseConnection (con, false) ;
				throw e ;
			}
		}
	}

	/**
	 * Errors on close are swallowed so they do not stop the connection release; in constant mode
	 * the connection stays held.
	 */
	protected void closeStatement (Statement s)
			throws SQLException
	{
		Connection conn ;

		if (constantConn == null)
		{
			conn = s.getConnection() ;
		}
		else
		{
			conn = constantConn ;
		}

		try
		{
			s.close() ;
		} catch (SQLException e) {}

		if (constantConn == null)
		{
			releaseConnection (conn, false) ;
		}
	}

	private Connection getPooledConnection ()
			throws ResourceException
	{
		// A pool that could not be set up is reported here, as any failure to reserve is.
		if (pool == null)
			throw new ResourceException ("No connection pool for " + getUrl()) ;
		return (Connection)pool.reserveResource() ;
	}

	private PreparedStatement getPreparedStatement (Connection con, String SqlString)
			throws SQLException, ResourceException
	{
		return con.prepareStatement (SqlString) ;
	}

	/**
	 * An existing DBIException passes through unchanged, so nested calls are not wrapped twice.
	 * Any other exception gets a status from the statement type; for example UPDATE maps to
	 * UPDATE_ERROR, which is 1, and an unknown type maps to NOT_OK.
	 */
	protected DBIException wrappedException (Exception e, int statementType)
	{
		int status = 0 ;

		if (e instanceof DBIException)
		{
			return (DBIException)e ;
		}

		String message = "An exception has occured in the DBI layer:" + e.getMessage() ;

		switch (statementType)
		{
			case SELECT:
				status = DBIException.SELECT_ERROR ;
				break ;

			case INSERT:
				status = DBIException.INSERT_ERROR ;
				break ;

			case UPDATE:
				status = DBIException.UPDATE_ERROR ;
				break ;

			case DELETE:
				status = DBIException.DELETE_ERROR ;
				break ;

			case DROP:
				status = DBIException.DROP_ERROR ;
				break ;

			case CREATE:
				status = DBIException.CREATE_ERROR ;
				break ;

			case ALTER:
				status = DBIException.ALTER_ERROR ;
				break ;

			default:
				status = DBIException.NOT_OK ;
		}

		return new DBIException (message, status, e) ;
	}

	private void createConstantConnection ()
			throws ResourceException
	{
		constantConn = getPooledConnection () ;
	}

	/**
	 * Returns the held connection to the pool without disposing of it; later statements then find
	 * constantConn null and run in pooled mode.
	 */
	public void releaseConstantConnection ()
	{
		if (constantConn != null)
		{
			releaseConnection (constantConn, false) ;
			constantConn = null ;
		}
	}

	/**
	 * Picks the keyword that occurs earliest anywhere in the upper-cased text, not only at the
	 * start. For example, "insert into t select * from u" finds INSERT at 0 and SELECT at 14, so
	 * INSERT wins. Keywords inside other words also count, and text with none of them gives OTHER.
	 */
	protected int getStatementType (String SqlString)
	{
		int statementType = OTHER ;
		int firstFound = Integer.MAX_VALUE ;
		int nextFound ;

		// Try this type
		nextFound = SqlString.toUpperCase().indexOf ("SELECT") ;
		if (nextFound >= 0 && nextFound < firstFound)
		{
			statementType = SELECT ;
			firstFound = nextFound ;
		}

		// Try this type
		nextFound = SqlString.toUpperCase().indexOf ("INSERT") ;
		if (nextFound >= 0 && nextFound < firstFound)
		{
			statementType = INSERT ;
			firstFound = nextFound ;
		}

		// Try this type
		nextFound = SqlString.toUpperCase().indexOf ("UPDATE") ;
		if (nextFound >= 0 && nextFound < firstFound)
		{
			statementType = UPDATE ;
			firstFound = nextFound ;
		}

		// Try this type
		nextFound = SqlString.toUpperCase().indexOf ("DELETE") ;
		if (nextFound >= 0 && nextFound < firstFound)
		{
			statementType = DELETE ;
			firstFound = nextFound ;
		}

		// Try this type
		nextFound = SqlString.toUpperCase().indexOf ("DROP") ;
		if (nextFound >= 0 && nextFound < firstFound)
		{
			statementType = DROP ;
			firstFound = nextFound ;
		}

		// Try this type
		nextFound = SqlString.toUpperCase().indexOf ("CREATE") ;
		if (nextFound >= 0 && nextFound < firstFound)
		{
			statementType = CREATE ;
			firstFound = nextFound ;
		}

		// Try this type
		nextFound = SqlString.toUpperCase().indexOf ("ALTER") ;
		if (nextFound >= 0 && nextFound < firstFound)
		{
			statementType = ALTER ;
			firstFound = nextFound ;
		}

		return statementType ;
	}

	protected abstract String getUrl () ;
	protected abstract String getPass () ;
	protected abstract String getUser () ;
	protected abstract String getJdbcDriver () ;

	/**
	 * The dispose flag is passed to the pool; callers set it only for a constant connection found
	 * already closed.
	 */
	private void releaseConnection (Connection con, boolean disposeConnection)
	{
		pool.releaseResource (con, disposeConnection) ;
	}

	/**
	 * In pooled mode the connection is read from the statement before closing it, because JDBC
	 * does not allow getConnection on a closed statement; errors from reading or closing are
	 * swallowed.
	 */
	protected void closePreparedStatement (PreparedStatement ps)
			throws SQLException
	{
		// If not using a constant connection, get connection from prepared statement
		Connection conn = null ;
		if (constantConn == null)
		{
			try
			{
				conn = ps.getConnection() ;
			} catch (Exception e) {}
		}
		else
		{
			conn = constantConn ;
		}

		try
		{
			ps.close () ;
		} catch (Exception e) {}

		// Release connection if allocated from Pool
		if (constantConn == null)
			releaseConnection (conn, false) ;
	}

	public abstract KeyedSegment find (PrimaryKey key)
			throws DBIException ;

	public List findAll ()
			throws DBIException
	{
		return findAll (null);
	}

	public abstract List findAll (DBIFilter filter)
			throws DBIException ;

	public abstract int insert (KeyedSegment segment)
			throws DBIException ;

	public abstract int update (KeyedSegment segment)
			throws DBIException ;

	public abstract int delete (PrimaryKey key)
			throws DBIException ;

	/**
	 * Gives back a constant connection that was never released when the object is finalized.
	 */
	protected void finalize ()
			throws Throwable
	{
		super.finalize () ;
		releaseConstantConnection () ;
	}
}
