package com.quaronor.core.mvc;

import com.quaronor.util.system.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static methods to provide field utilities.
 * 
 */
public class FieldUtility {
	private static final boolean checkTypes = true;

	/**
	 * Validates fields populated.
	 * 
	 * @param FieldBase
	 *            field
	 * @return boolean true if field has value.
	 */
	static public final boolean isFieldPopulated(FieldBase field) {
		if ((field == null) || (field.getValue() == null)) {
			return false;
		}
		return true;
	}

	/**
	 * Validates that string field has a value by using trim() to check empty
	 * string. If you set the default value of a TextField on a page to " ", the
	 * form thinks you have entered a value without checking with trim().
	 * 
	 * @param StringProperty
	 *            string field
	 * @return boolean true if field has value.
	 */
	static public final boolean isStringFieldPopulated(FieldBase.StringProperty field) {
		// A null field, a null value, or whitespace-only text all count as not populated.
		if (!isFieldPopulated(field) || (field.internalValue().length() <= 0)
				|| field.internalValue().trim().equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Determines if enumerated field is populated or not by using trim() in
	 * case " " is used as a default value.
	 * 
	 * @param EnumeratedProperty
	 *            string field
	 * @return boolean true if field has value.
	 */
	static public final boolean isEnumeratedFieldPopulated(FieldBase.EnumeratedProperty field) {
		if (!isFieldPopulated(field) || (field.internalValue().length() <= 0)
				|| field.internalValue().trim().equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Ensures greater than 0
	 * 
	 * @param IntegerProperty
	 *            field
	 * @return boolean true if field is a positive value
	 */
	static public final boolean isPositiveInteger(FieldBase.IntegerProperty field) {
		if (isFieldPopulated(field) && (field.internalValue() > 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Ensures numeric fields contain values and defaults nulls to zeros.
	 * 
	 * @param IntegerProperty
	 *            field
	 * @return IntegerProperty field
	 */
	static public final FieldBase.IntegerProperty zeroIfNull(
			FieldBase.IntegerProperty field) {
		// A null field is returned as null; only a present field with no value is set to 0.
		if ((field != null) && (field.getValue() == null)) {
			field.internalValue(0);
		}
		return field;
	}

	/**
	 * Returns an array of field classes who's elements contain no value.
	 * 
	 * @param fields
	 * @return Class[] indexed array of fields having null values
	 */
	static public final Class[] determineMissingFields(FieldBase[] fields) {
		// A null array throws NullPointerException. Null elements are skipped rather than
		// reported.
		ArrayList result = new ArrayList(fields.length);

		for (int i = 0; i < fields.length; i++) {
			FieldBase field = fields[i];
			if ((field != null) && (field.getValue() == null)) {
				result.add(field.getClass());
			}
		}
		// Returns null, not an empty array, when every field has a value.
		return result.isEmpty() ? null : (Class[]) result.toArray(new Class[result
				.size()]);
	}

	static public boolean isValidEmail(FieldBase.StringProperty field,
			boolean mandatory) {

		if (isStringFieldPopulated(field)) {
			String email = field.internalValue().trim();
			// matches() is used, so the whole trimmed text must be address-shaped.
			final Pattern pattern = Pattern
					.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher m = pattern.matcher(email);
			if (!m.matches()) {
				Log.info(FieldUtility.class, "Invalid email " + email);
				return false;
			}
		} else
			return !mandatory; // If the field is mandatory, the value cannot
								// be valid
		return true;
	}

	static public boolean isValidPhoneNumber(FieldBase.StringProperty field,
			boolean mandatory) {

		if (isStringFieldPopulated(field)) {
			String phone = field.internalValue().trim();
			// Anchored, so the whole trimmed text must be 1 to 15 characters of digits, dashes,
			// plus signs, parentheses or whitespace.
			final Pattern pattern = Pattern.compile("^[\\d-+()\\s]{1,15}$");
			Matcher m = pattern.matcher(phone);
			if (!m.find()) {
				Log.info(FieldUtility.class, "Invalid phone " + phone);
				return false;
			}
		} else
			return !mandatory; // If the field is mandatory, the value cannot
								// be valid
		return true;
	}

	static public boolean isValidPositiveNumber(FieldBase.StringProperty field) {

		if (isStringFieldPopulated(field)) {
			String value = field.internalValue().trim();
			// Only digits and decimal points pass; empty or unset text counts as valid.
			for (int i = 0; i < value.length(); i++) {
				if (!Character.isDigit(value.charAt(i)) && value.charAt(i) != '.')
					return false;
			}
		} else
			return true;
		return true;
	}

	static public boolean isValid(String fieldValue, String regex) {

		boolean flag = true;

		// Null text counts as valid. find() means a partial match is enough unless the regex is
		// anchored.
		if (fieldValue != null) {
			final Pattern pattern = Pattern.compile(regex);
			Matcher m = pattern.matcher(fieldValue);
			flag = m.find();
		}
		return flag;
	}

}
