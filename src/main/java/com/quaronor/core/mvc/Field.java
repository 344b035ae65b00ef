package com.quaronor.core.mvc;

/**
 * This is a field interface used by our models to create field definitions. It
 * allows models to suppress underlying implementation detail allowing
 * applications to pick (or use) whatever base field they need.
 */
public interface Field
{
	/**
	 * Indicates field types.
	 * 
	 */
	interface Type
	{
		/**
		 * Converts field text to the field's Java type. Integer and Long throw
		 * NumberFormatException, itself an IllegalArgumentException, on malformed text.
		 */
		Object valueOf(String text) throws IllegalArgumentException;

		static Type STRING = new Type()
		{
			public Object valueOf(String text) throws IllegalArgumentException
			{
				// Null text resolves to String.valueOf(Object), so it becomes the four-letter text
				// "null", not null.
				return String.valueOf(text);
			}
		};

		static Type BOOLEAN = new Type()
		{
			public Object valueOf(String text) throws IllegalArgumentException
			{
				// Never throws: any text other than "true" in any case, including null, gives
				// FALSE.
				return Boolean.valueOf(text);
			}
		};

		static Type INTEGER = new Type()
		{
			public Object valueOf(String text) throws IllegalArgumentException
			{
				return Integer.valueOf(text);
			}
		};

		static Type LONG = new Type()
		{
			public Object valueOf(String text) throws IllegalArgumentException
			{
				return Long.valueOf(text);
			}
		};

		static Type FLOAT = new Type()
		{
			public Object valueOf(String text) throws IllegalArgumentException
			{
				return Float.valueOf(text);
			}
		};

		static Type DOUBLE = new Type()
		{
			public Object valueOf(String text) throws IllegalArgumentException
			{
				return Double.valueOf(text);
			}
		};

		static Type DATE = new Type()
		{
			public Object valueOf(String text) throws IllegalArgumentException
			{
				return new FieldBase.DateProperty().valueOf(text);
			}
		};
	}
}
