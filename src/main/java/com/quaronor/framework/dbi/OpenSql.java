package com.quaronor.framework.dbi;

import com.quaronor.util.io.LineReader;
import com.quaronor.util.system.Log;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Singleton object responsible for returning the meaning of the SQLState code.
 */
public class OpenSql
{

	public static final String CONFIG_DIR  = "conf" ;
    public static final String CONFIG_ROOT = "conf/" ;
	private static Hashtable classCodes ;
	private static Hashtable subClassCodes ;
	private static LineReader lineReader ;
	private static Enumeration keys ;
	private static ResourceBundle bundle ;
	private static String fileName ;

	/**
	 * Loads the SQLState codes when the class is initialised.
	 */
	static
	{
		// Loading runs once at class initialisation; the key enumeration is used up and never
		// reset.
		new OpenSql () ;
		load () ;
	}

	private OpenSql()
	{}


	/** 
	 * Initialisation and test harness of the object (test only).
	 */
	public static void main (String []args)
	{
		Log.info (OpenSql.class, getMeaning ("HY001")) ;
	}

	/**
	 * Populate the internal list of ISO standard SQLState class / sub class codes
	 */
	private static void load ()
	{
		String code, meaning ;
		classCodes    = new Hashtable () ;
		subClassCodes = new Hashtable () ;

		while ((code = getNextLine()) != null)
		{
			// Lines under 7 characters are skipped. The first 5 characters are the code and the
			// rest is the trimmed meaning. A code ending in 000 is stored as a class under its
			// first two characters.
			if (code.length() < 7)
				continue ;

			meaning = code.substring (5).trim () ;
			code = code.substring (0, 5) ;

			if (code.substring(2,5).equalsIgnoreCase ("000"))
				classCodes.put (code.substring(0, 2), meaning) ;
			else
				subClassCodes.put (code, meaning) ;
		}
	}


	/**
	 * Returns the next line from the SQLState code file.
	 */
	private static String getNextIniLine()
	{
		if (lineReader == null)
		{
			lineReader = new LineReader () ;
			String fileName = CONFIG_DIR + System.getProperty("file.separator") + "SQLStateCodes.ini" ;
			File f = new File (fileName) ;
			if (!f.exists())
			{
				Log.warn (OpenSql.class, "File not found: " + fileName) ;
				return null ;
			}

			lineReader.open (f) ;
		}

		return lineReader.readLine () ;
	}


	/**
	 * Returns the next key and value, joined, from the SQLStateCodes resource bundle.
	 */
	private static String getNextLine()
	{

		try{
				if (keys == null)
				{
					fileName = CONFIG_ROOT + "SQLStateCodes" ;

					bundle = ResourceBundle.getBundle (fileName) ;
					keys = bundle.getKeys() ;
				}

				String key ;
				if (keys.hasMoreElements())
				{
					key = (String)keys.nextElement () ;
					// Key and value are joined with nothing between them, so load splits correctly
					// only when each key is exactly 5 characters.
					return(key +  bundle.getObject (key)) ;
				}
				else 
				{
					return null ;
				}
			}
			catch (MissingResourceException e)
			{
				// When the bundle is missing, both tables stay empty and every code reads as
				// unknown.
				Log.error (OpenSql.class, "Unable to resolve file: " + fileName, e) ;
				return null ;
			}

	}

	/**
	 * Returns the meaning description of the supplied SQL state code.
	 *
	 * @param sqlStateCode the String containing the SQL state code returned from the driver.
	 * @return The code followed by its class meaning and, where present, its sub class meaning
	 *
	 */
	public static String getMeaning (String sqlStateCode)
	{
		String classMeaning = null ;
		String subClassMeaning = null ;

		if (sqlStateCode != null && sqlStateCode.length() > 2)
		{
			classMeaning = (String)classCodes.get (sqlStateCode.substring (0,2)) ;

			// Codes of 3 or 4 characters, or ending in 000, show the class meaning only.
			// getMeaning(null) gives "null: " followed by both unknown messages.
			if (sqlStateCode.length() == 5 && !sqlStateCode.substring(2).equalsIgnoreCase ("000"))
			{
				subClassMeaning = (String)subClassCodes.get (sqlStateCode) ;
			}
			else	// There is only sub class = 000 definition
			{
				subClassMeaning = "" ;
			}
		}

		if (classMeaning == null)
			classMeaning = "The SQLState class code supplied is unknown" ;

		if (subClassMeaning == null)
			subClassMeaning = "The SQLState subClass code is unknown" ;

		if (subClassMeaning.length() == 0)
			return sqlStateCode + ": " + classMeaning ;

		return sqlStateCode + ": " + classMeaning + ": " + subClassMeaning ;
	}
}
