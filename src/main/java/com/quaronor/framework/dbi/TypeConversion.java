package com.quaronor.framework.dbi;

/**
* Converts between booleans and their string representations.
*/

public class TypeConversion
{
	/**
	 * Converts a string into a boolean. The only strings that make this return true are:
	 * [y, yes, true, 1]
	 */
	public static boolean stringToBoolean(String s)
	{
		// The match ignores case, so "YES" is true, while "no", "" and anything else are false. A
		// null argument throws NullPointerException.
		if (s.equalsIgnoreCase("y") ||
			s.equalsIgnoreCase("yes") ||
			s.equalsIgnoreCase("true") ||
			s.equalsIgnoreCase("1"))
		{
			return true;
		}

		return false;
	}

	/**
	 * Converts a string into a boolean and returns the boolean.toString()
	 * @see #stringToBoolean
	 */
	public static String stringToBooleanString(String s)
	{
		// Accepts the same strings as stringToBoolean.
		if (stringToBoolean(s))
			return "true";
		else
			return "false";
	}

	/**
	 * Converts a boolean into a 1 or 0
	 */
	public static String booleanToBinaryString(boolean b)
	{
		if (b)
			return "1";
		else
			return "0";
	}


	/**
	 * Converts a boolean into a string and returns the boolean.toString()
	 */
	public static String booleanToBooleanString(boolean b)
	{
		if (b)
			return "true";
		else
			return "false";
	}

	/**
	 * Converts a boolean into a Yes or No
	 */
	public static String booleanToLongString(boolean b)
	{
		if (b)
			return "Yes";
		else
			return "No";
	}

	/**
	 * Converts a boolean into a Y or N
	 */
	public static String booleanToShortString(boolean b)
	{
		if (b)
			return "Y";
		else
			return "N";
	}

}
