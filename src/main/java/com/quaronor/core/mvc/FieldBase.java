package com.quaronor.core.mvc;

import com.quaronor.util.system.Log;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * FieldBases are used to implement our basic field types. Each field
 * encapsulates the details of the field's value so that the interface can be
 * consistent, whilst providing low-memory implementations.
 * <p>
 * Fields act like property editors so that another code can manipulate their
 * properties just like Java Beans are manipulated.
 * <p>
 * Use models to manage collections of fields.
 */
public abstract class FieldBase implements PropertyEditor, Field, Cloneable
{
	/** The field's name */
	public String name = null;

	/** The field's contents */
	private Object value = null;

	/** Creates field. */
	public FieldBase()
	{
		// The name defaults to the concrete class name, so every instance of one class shares a
		// name until it is reassigned.
		this.name = getClass().getName();
	}

	/**
	 * @see PropertyEditor#getValue()
	 */
	public Object getValue()
	{
		return this.value;
	}

	/**
	 * @see PropertyEditor#setValue(Object)
	 */
	public void setValue(Object newValue)
	{
		this.value = newValue;
	}

	/**
	 * @see PropertyEditor#getAsText()
	 */
	public String getAsText()
	{
		// A null value reads as "", so equals and hashCode treat an unset field like one whose
		// value prints as empty.
		return (value == null) ? "" : String.valueOf(value);
	}

	/**
	 * @see PropertyEditor#setAsText(String)
	 */
	public void setAsText(String text) throws IllegalArgumentException
	{
		// Null text clears the value without calling valueOf, so subclass valueOf never receives
		// null from here.
		if (text == null)
		{
			setValue(null);
		}
		else
		{
			setValue(valueOf(text));
		}
	}

	/** Converts text into this field's value type. */
	public abstract Object valueOf(String text) throws IllegalArgumentException;

	/**
	 * Makes a copy of this field by creating a new instance of the same class
	 * and assigning it this field's text.
	 */
	public Object clone()
	{
		// The copy goes through text: newInstance needs a public no-argument constructor. If it
		// fails, null is returned. If setAsText fails, the new instance is returned without a
		// value.
		FieldBase result = null;
		try
		{
			result = (FieldBase) getClass().newInstance();
			result.setAsText(getAsText());
		}
		catch(Exception x)
		{
			Log.error(this, "Unexpected failure cloning", x);
		}

		return result;
	}

	/**
	 * Returns a String value for this field's contents.
	 */
	public String toString()
	{
		return getAsText();
	}

	/**
	 * Compares this field to its argument. The result is true if and only if
	 * the argument is a non-null field of the same type and its text is equal
	 * to this field of the same type with the same text.
	 * 
	 * @see #getAsText()
	 */
	public boolean equals(Object obj)
	{
		// Requires the exact same class, so a subclass field never equals a parent-class field
		// with the same text.
		if (obj == null || obj.getClass() != getClass())
		{
			return false;
		}

		return getAsText().equals(((FieldBase) obj).getAsText());
	}

	/**
	 * @see PropertyEditor#isPaintable()
	 */
	public boolean isPaintable()
	{
		return false;
	}

	/**
	 * @see PropertyEditor#paintValue(Graphics,Rectangle)
	 */
	public void paintValue(Graphics gfx, Rectangle box)
	{
	}

	/**
	 * @see PropertyEditor#getJavaInitializationString()
	 */
	public String getJavaInitializationString()
	{
		return null;
	}

	/**
	 * @see PropertyEditor#getTags()
	 */
	public String[] getTags()
	{
		return null;
	}

	/**
	 * @see PropertyEditor#supportsCustomEditor()
	 */
	public boolean supportsCustomEditor()
	{
		return false;
	}

	/**
	 * @see PropertyEditor#getCustomEditor()
	 */
	public Component getCustomEditor()
	{
		return null;
	}

	/**
	 * @see PropertyEditor#addPropertyChangeListener(PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
	}

	/**
	 * @see PropertyEditor#removePropertyChangeListener(PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
	}

	/**
	 * Returns a hash code for this field.
	 * 
	 * @return An integer derived from the type of field and its text.
	 */
	public int hashCode()
	{
		// Built from class and text, the same inputs equals compares, so equal fields hash alike.
		return (this.getClass().hashCode() + getAsText().hashCode());
	}

	/**
	 * Implements field of ascii string.
	 */
	static public abstract class StringProperty extends FieldBase
	{
		/** Default constructor */
		public StringProperty()
		{}

		/** Facilitates strong typing */
		public StringProperty(String newValue)
		{
			// Only the typed setter trims; setAsText stores text as given.
			internalValue(newValue);
		}

		/** @see FieldBase#valueOf(String) */
		public Object valueOf(String text) throws IllegalArgumentException
		{
			return text;
		}

		/** Returns strongly typed field value. */
		public String internalValue()
		{
			return getAsText();
		}

		/** Sets strongly typed field value. */
		public void internalValue(String newValue)
		{
			setValue((newValue != null) ? newValue.trim() : null);
		}
	}

	/**
	 * Implements field for short primitives
	 */
	static public class ShortProperty extends FieldBase
	{
		/** Default constructor */
		public ShortProperty()
		{}

		/** Facilitates strong typing */
		public ShortProperty(short newValue)
		{
			internalValue(newValue);
		}

		/** @see FieldBase#valueOf(String) */
		public Object valueOf(String text) throws IllegalArgumentException
		{
			return Short.valueOf(text);
		}

		/** Returns strongly typed field value. */
		public short internalValue()
		{
			// An unset field reads as 0, the same as a stored 0; check getValue() for null to tell
			// them apart. setValue accepts any Object, so a non-Short value here throws
			// ClassCastException.
			return getValue() != null ? ((Short) getValue()).shortValue() : 0;
		}

		/** Sets strongly typed field value. */
		public void internalValue(short newValue)
		{
			setValue(new Short(newValue));
		}
	}

	/**
	 * Implements field for int primitives
	 */
	static public class IntegerProperty extends FieldBase
	{
		/** Default constructor */
		public IntegerProperty()
		{}

		/** Facilitates strong typing */
		public IntegerProperty(int newValue)
		{
			internalValue(newValue);
		}

		/** @see FieldBase#valueOf(String) */
		public Object valueOf(String text) throws IllegalArgumentException
		{
			return Integer.valueOf(text);
		}

		/** Returns strongly typed field value. */
		public int internalValue()
		{
			// An unset field reads as 0, as with the other numeric properties.
			return getValue() != null ? ((Integer) getValue()).intValue() : 0;
		}

		/** Sets strongly typed field value. */
		public void internalValue(int newValue)
		{
			setValue(new Integer(newValue));
		}
	}

	/**
	 * Implements field for long primitives
	 */
	static public class LongProperty extends FieldBase
	{
		/** Default constructor */
		public LongProperty()
		{}

		/** Facilitates strong typing */
		public LongProperty(int newValue)
		{
			// The int is widened to long before storing, so internalValue() still returns a Long.
			internalValue(newValue);
		}

		/** Facilitates strong typing */
		public LongProperty(long newValue)
		{
			internalValue(newValue);
		}

		/** @see FieldBase#valueOf(String) */
		public Object valueOf(String text) throws IllegalArgumentException
		{
			return Long.valueOf(text);
		}

		/** Returns strongly typed field value. */
		public long internalValue()
		{
			return getValue() != null ? ((Long) getValue()).longValue() : 0L;
		}

		/** Sets strongly typed field value. */
		public void internalValue(long newValue)
		{
			setValue(new Long(newValue));
		}
	}

	/**
	 * Implements field for float primitives
	 */
	static public class FloatProperty extends FieldBase
	{
		/** Default constructor */
		public FloatProperty()
		{}

		/** Facilitates strong typing */
		public FloatProperty(float newValue)
		{
			internalValue(newValue);
		}

		/** @see FieldBase#valueOf(String) */
		public Object valueOf(String text) throws IllegalArgumentException
		{
			return Float.valueOf(text);
		}

		/** Returns strongly typed field value. */
		public float internalValue()
		{
			return getValue() != null ? ((Float) getValue()).floatValue() : 0.0f;
		}

		/** Sets strongly typed field value. */
		public void internalValue(float newValue)
		{
			setValue(new Float(newValue));
		}
	}

	/**
	 * Implements field for double primitives
	 */
	static public class DoubleProperty extends FieldBase
	{
		/** Default constructor */
		public DoubleProperty()
		{}

		/** Facilitates strong typing */
		public DoubleProperty(double newValue)
		{
			internalValue(newValue);
		}

		/** @see FieldBase#valueOf(String) */
		public Object valueOf(String text) throws IllegalArgumentException
		{
			return Double.valueOf(text);
		}

		/** Returns strongly typed field value. */
		public double internalValue()
		{
			return getValue() != null ? ((Double) getValue()).doubleValue() : 0.0d;
		}

		/** Sets strongly typed field value. */
		public void internalValue(double newValue)
		{
			setValue(new Double(newValue));
		}
	}

	/**
	 * Implements field for boolean primitives
	 */
	static public class BooleanProperty extends FieldBase
	{
		/** Default constructor */
		public BooleanProperty()
		{}

		/** Facilitates strong typing */
		public BooleanProperty(boolean newValue)
		{
			internalValue(newValue);
		}

		/** @see FieldBase#valueOf(String) */
		public Object valueOf(String text) throws IllegalArgumentException
		{
			// "on" and "Y" give TRUE in any case. Everything else goes to Boolean.valueOf, which
			// is TRUE only for "true".
			if (ON.equalsIgnoreCase(text))
			{
				return Boolean.TRUE;
			}
			else if ("Y".equalsIgnoreCase(text))
			{
				return Boolean.TRUE;
			}
			return Boolean.valueOf(text);
		}

		/**
		 * @return a Y or N value representing a Yes or No answer.
		 */
		public String getAsYesNo()
		{
			// An unset or FALSE value gives "N".
			if (Boolean.TRUE.equals(getValue()))
			{
				return "Y";
			}
			return "N";
		}

		private static final String ON = "on";

		/** Returns strongly typed field value. */
		public boolean internalValue()
		{
			// Reads back through the text, so an unset field gives false.
			return Boolean.valueOf(getAsText()).booleanValue();
		}

		/** Sets strongly typed field value. */
		public void internalValue(boolean newValue)
		{
			setValue(newValue ? Boolean.TRUE : Boolean.FALSE);
		}
	}

	/**
	 * Implements field for date types.
	 */
	static public class DateProperty extends FieldBase
	{
		/** View layer date format. */
		static public String VIEW_DATE_FORMAT = "dd-MM-yyyy";

		/** Internal date format. */
		static public String INTERNAL_DATE_FORMAT = "yyyyMMdd";

		/** View layer datetime format. */
		static public String VIEW_DATETIME_FORMAT = "dd-MM-yyyy HH:mm:ss";

		/** Internal datetime format. */
		static public String INTERNAL_DATETIME_FORMAT = "yyyyMMddHHmmss";

		/** Default constructor */
		public DateProperty()
		{}

		/** Facilitates strong typing */
		public DateProperty(Date newValue)
		{
			internalValue(newValue);
		}

		/** @see FieldBase#valueOf(String) */
		public Object valueOf(String text) throws IllegalArgumentException
		{
			// Text containing '-' is parsed with the view format, otherwise with the internal
			// format. The choice is made from the text, not from where it came from.
			SimpleDateFormat df = getDateFormat(text);
			try
			{
				// SimpleDateFormat is lenient by default, so out-of-range day or month values roll
				// over instead of failing. Parsing starts at the beginning and may leave trailing
				// text unused.
				return df.parse(text);
			}
			catch(ParseException x)
			{
				// ParseException is rethrown as IllegalArgumentException to match the setAsText
				// contract.
				throw new IllegalArgumentException(x.getMessage());
			}
		}

		/** Returns the preferred view layer date format string */
		public String getViewFormatString()
		{
			return VIEW_DATE_FORMAT;
		}

		/** Returns internal date format string */
		public String getInternalFormatString()
		{
			return INTERNAL_DATE_FORMAT;
		}

		/** Returns strongly typed field value. */
		public Date internalValue()
		{
			return (Date) getValue();
		}

		/** Sets strongly typed field value. */
		public void internalValue(Date newValue)
		{
			setValue(newValue);
		}

		/** Text containing '-' is in view format, otherwise internal format. */
		private SimpleDateFormat getDateFormat(String dateString)
		{
			if (dateString.indexOf('-') < 0)
			{
				return new SimpleDateFormat(getInternalFormatString());
			}
			return new SimpleDateFormat(getViewFormatString());
		}

		public String xmlFormat()
		{
			// Always uses the internal format, for example yyyyMMdd for a DateProperty, regardless
			// of how the value was entered.
			// An unset date gives an empty string.
			SimpleDateFormat df = new SimpleDateFormat(getInternalFormatString());
			return (getValue() == null) ? "" : df.format((Date) getValue());
		}

		/** Returns the date in view format, which setAsText reads back, or "" if not set. */
		public String getAsText()
		{
			Date date = (Date) getValue();
			return (date == null) ? "" : new SimpleDateFormat(getViewFormatString()).format(date);
		}

		/** Returns the date in full format, or an empty string if not set. */
		public String toString()
		{
			Date date = (Date) getValue();
			if (date == null)
			{
				return "";
			}
			// toString differs from getAsText, which equals and hashCode still use. Those compare
			// the view format text, not this locale full format.
			return DateFormat.getDateInstance(DateFormat.FULL).format(date);
		}
	}

	/**
	 * Implements field for datetime types.
	 */
	static public class DateTimeProperty extends DateProperty
	{
		/** Default constructor */
		public DateTimeProperty()
		{}

		/** Facilitates strong typing */
		public DateTimeProperty(Date newValue)
		{
			super(newValue);
		}

		/** @see DateProperty#getViewFormatString() */
		public String getViewFormatString()
		{
			// Only the two format strings change; dash detection and parsing are inherited.
			return VIEW_DATETIME_FORMAT;
		}

		/** @see DateProperty#getInternalFormatString() */
		public String getInternalFormatString()
		{
			return INTERNAL_DATETIME_FORMAT;
		}
	}

	/**
	 * Implements field for class structured enumeration types.
	 */
	static public abstract class EnumeratedProperty extends FieldBase
	{
		private String code;

		private String shortName;

		private String longName;

		/**
		 * A single map is shared by all enumeration classes. Keys are prefixed with the class
		 * name, so equal codes in different classes do not collide.
		 */
		private static HashMap lookup = new HashMap();

		/** Default constructor */
		public EnumeratedProperty()
		{}

		/** Facilitates strong typing */
		public EnumeratedProperty(String newValue)
		{
			setAsText(newValue);
		}

		/** Constructor for enumeration objects */
		protected EnumeratedProperty(String code, String shortName, String longName)
		{
			setValue(code);
			this.code = code;
			this.shortName = shortName;
			this.longName = longName;
			Log.info(this, "Creating enumerated property: " + code + "=" + shortName + "=" + longName);
			// Code, short name and long name all map to the same constant. A later constant whose
			// name matches an earlier key replaces that entry.
			lookup.put(getClass().getName() + code, this);
			lookup.put(getClass().getName() + shortName, this);
			lookup.put(getClass().getName() + longName, this);
		}

		public String getLongName()
		{
			return longName;
		}

		public String getShortName()
		{
			return shortName;
		}

		/** Returns the enumeration code, or "" if not set. */
		public String getAsText()
		{
			// Returns the canonical code, while the stored value holds the key as entered.
			// Equality and hashing therefore compare codes; an unset field reads as "", as in
			// FieldBase.
			return (code == null) ? "" : code;
		}

		public String internalValue()
		{
			return code;
		}

		public void internalValue(String newValue)
		{
			setAsText(newValue);
		}

		public Object valueOf(String code)
		{
			if (code != null)
			{
				// The lookup uses the runtime class, so only constants registered by the exact
				// same class are found.
				Object value = lookup.get(getClass().getName() + code);
				if (value != null)
				{
					return value;
				}
			}
			throw new IllegalArgumentException("Invalid enumeration value: " + code);
		}

		/** Ensures values assigned are of legal correct form. */
		public void setAsText(String text) throws IllegalArgumentException
		{
			if (text != null)
			{
				String key = text;
				// One-character text is not trimmed, so a single-space code is looked up as-is.
				if (text.length() > 1)
				{ /* single char codes must be handle as-is */
					key = text.trim();
				}
				// An unknown key throws here, before any state changes. Null text leaves the field
				// unchanged rather than clearing it.
				EnumeratedProperty value = (EnumeratedProperty) valueOf(key);
				setValue(key);
				code = value.code;
				shortName = value.shortName;
				longName = value.longName;
			}
		}
	}

	/**
	 * Implements field for objects
	 */
	static public class ObjectProperty extends FieldBase
	{
		/** Default constructor */
		public ObjectProperty()
		{}

		/** Facilitates strong typing */
		public ObjectProperty(Object newValue)
		{
			setValue(newValue);
		}

		/** Stub field value by returning text as-is. */
		public Object valueOf(String text)
		{
			// The text is returned unchanged, so clone and setAsText produce a String value
			// whatever object was stored.
			return text;
		}
	}
}
