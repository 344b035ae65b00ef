/*
 * Database-layer exception that carries a numeric status identifying which kind of statement
 * failed, alongside the message and cause handled by MetException. Constructors without a status
 * use NOT_OK. getStatusString turns a status into a short label, and any unlisted value reads NOT
 * OK.
 */
package com.quaronor.framework.dbi;

import com.quaronor.exception.MetException;

public class DBIException extends MetException
{
	/**
	 * These numbers differ from DBI's statement type codes; for example UPDATE is 3 in DBI but
	 * UPDATE_ERROR is 1, so map between them through DBI.wrappedException, not by value.
	 */
	public static final int UPDATE_ERROR = 1 ;
	public static final int INSERT_ERROR = 2 ;
	public static final int DELETE_ERROR = 3 ;
	public static final int SELECT_ERROR = 4 ;
	public static final int DROP_ERROR = 5 ;
	public static final int CREATE_ERROR = 6 ;
	public static final int ALTER_ERROR = 7 ;
	public static final int NOT_OK = 99 ;

	private int status ;

	public DBIException()
	{
		this ("") ;
	}

	public DBIException (String message)
	{
		this (message, NOT_OK) ;
	}

	public DBIException (String message, int status)
	{
		this (message, status, null) ;
	}

	public DBIException (String message, int status, Exception excpt)
	{
		super (message, excpt) ;
		this.status = status ;
	}

	public int getStatus ()
	{
		return status ;
	}

	public String toString ()
	{
		// The message appears twice, because the inherited toString adds the class name and
		// message with no separator; message x with status 1 gives "x  Status: 1 (UPDATE
		// ERROR)com.quaronor.framework.dbi.DBIException: x".
		return getMessage () + "  Status: " + getStatus () + " (" + getStatusString (getStatus ()) + ")" + super.toString () ;
	}

	public static String getStatusString (int status)
	{
		String s = "" ;
		switch (status)
		{
			case UPDATE_ERROR:
				s = "UPDATE ERROR" ;
				break ;

			case INSERT_ERROR:
				s = "INSERT ERROR" ;
				break ;

			case DELETE_ERROR:
				s = "DELETE ERROR" ;
				break ;

			case SELECT_ERROR:
				s = "SELECT ERROR" ;
				break ;

			case DROP_ERROR:
				s = "DROP ERROR" ;
				break ;

			case CREATE_ERROR:
				s = "CREATE ERROR" ;
				break ;

			case ALTER_ERROR:
				s = "ALTER ERROR" ;
				break ;

			default:
				s = "NOT OK" ;
		}
		return s ;
	}
}
