/*
 * Checks FieldBase's typed properties: dates parsed from a view form and a compact form, booleans
 * from form words, and enumerations looked up by code or name. It also covers FieldUtility's
 * checks and CopySupport copying a form field by field. Colour and Order are small types made only
 * for these checks.
 */
package com.quaronor.core.mvc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quaronor.example.CustomerName;
import com.quaronor.example.Quantity;
import com.quaronor.util.CopySupport;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class FieldBaseTest {

	/**
	 * Has one constant, RED. The no-argument constructor gives an unset value that setAsText then
	 * matches against RED's code, short name or long name.
	 */
	public static class Colour extends FieldBase.EnumeratedProperty {
		public static final Colour RED = new Colour("R", "Red", "Bright red");

		public Colour() {
		}

		Colour(String code, String shortName, String longName) {
			super(code, shortName, longName);
		}
	}

	/** A form holding typed fields, for copying. */
	public static class Order {
		public CustomerName name;
		public CustomerName contact;
		public Quantity[] quantities;
	}

	/**
	 * Builds expected dates in the default time zone; the date-only cases expect midnight.
	 */
	static Date date(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
	}

	@Test
	public void dateParsesItsViewAndInternalFormats() throws Exception {
		FieldBase.DateProperty d = new FieldBase.DateProperty();
		// Day-month-year with dashes is the view form. "20010305" is the compact form, which
		// xmlFormat also writes.
		d.setAsText("05-03-2001");
		assertEquals(date("2001-03-05 00:00:00"), d.internalValue());
		d.setAsText("20010305");
		assertEquals(date("2001-03-05 00:00:00"), d.internalValue());
		assertEquals("20010305", d.xmlFormat());
		// A clone keeps the parsed value.
		assertEquals(date("2001-03-05 00:00:00"), ((FieldBase.DateProperty) d.clone()).internalValue());
		// An unset date writes as an empty string.
		assertEquals("", new FieldBase.DateProperty().xmlFormat());
		FieldBase.DateTimeProperty t = new FieldBase.DateTimeProperty();
		t.setAsText("05-03-2001 14:07:09");
		assertEquals(date("2001-03-05 14:07:09"), t.internalValue());
		assertEquals(date("2001-03-05 14:07:09"), ((FieldBase.DateTimeProperty) t.clone()).internalValue());
	}

	@Test(expected = IllegalArgumentException.class)
	public void dateRejectsText() {
		new FieldBase.DateProperty().setAsText("soon");
	}

	@Test
	public void fieldTypeDateParsesLikeDateProperty() throws Exception {
		// Field.Type.DATE takes both forms, just as DateProperty does.
		assertEquals(date("2001-03-05 00:00:00"), Field.Type.DATE.valueOf("05-03-2001"));
		assertEquals(date("2001-03-05 00:00:00"), Field.Type.DATE.valueOf("20010305"));
	}

	@Test
	public void booleanTakesOnAndY() {
		FieldBase.BooleanProperty b = new FieldBase.BooleanProperty();
		// "on" is what a checked HTML checkbox sends. "y" reads as true, "no" as false, and
		// getAsYesNo writes Y or N.
		b.setAsText("on");
		assertEquals("Y", b.getAsYesNo());
		b.setAsText("y");
		assertTrue(b.internalValue());
		b.setAsText("no");
		assertFalse(b.internalValue());
		assertEquals("N", b.getAsYesNo());
	}

	@Test
	public void enumerationIsFoundByCodeShortAndLongName() {
		Colour c = new Colour();
		c.setAsText("Bright red");
		assertEquals("R", c.getAsText());
		// Spaces around the text are ignored, and the short name finds the same constant as the
		// long name did.
		c.setAsText(" Red ");
		assertEquals("Bright red", c.getLongName());
		assertSame(Colour.RED, c.valueOf("R"));
		// Equality goes by value: c, set by text, equals the constant RED.
		assertEquals(Colour.RED, c);
		// unset, it reads as empty and still compares and hashes
		assertFalse(new Colour().equals(c));
		assertEquals(new Colour().hashCode(), new Colour().hashCode());
	}

	@Test(expected = IllegalArgumentException.class)
	public void enumerationRejectsAnUnknownCode() {
		new Colour().setAsText("Blue");
	}

	@Test
	public void utilityChecks() {
		CustomerName name = new CustomerName();
		assertFalse(FieldUtility.isStringFieldPopulated(name));
		// Text of only spaces does not count as populated.
		name.setAsText("   ");
		assertFalse(FieldUtility.isStringFieldPopulated(name));
		name.setAsText("a@b.com");
		assertTrue(FieldUtility.isValidEmail(name, true));
		// An email address fails the phone check. An unset name passes when the second argument is
		// false.
		assertFalse(FieldUtility.isValidPhoneNumber(name, true));
		assertTrue(FieldUtility.isValidPhoneNumber(new CustomerName(), false));

		Quantity q = new Quantity();
		assertFalse(FieldUtility.isPositiveInteger(q));
		CustomerName number = new CustomerName();
		number.setAsText("12.5");
		assertTrue(FieldUtility.isValidPositiveNumber(number));
		number.setAsText("-5");
		assertFalse(FieldUtility.isValidPositiveNumber(number));
		// Of a set name and an unset quantity, only Quantity's class is returned as missing.
		assertArrayEquals(new Class[] {Quantity.class}, FieldUtility.determineMissingFields(new FieldBase[] {name, q}));
		// zeroIfNull gives q the value 0, which is why the same check on the next line returns
		// null.
		assertEquals(0, FieldUtility.zeroIfNull(q).internalValue());
		assertNull(FieldUtility.determineMissingFields(new FieldBase[] {name, q}));
		// isValid tests the text against a regular expression; "abc" has no digits.
		assertFalse(FieldUtility.isValid("abc", "^\\d+$"));
	}

	@Test
	public void copySupportClonesFieldsOfTheSameType() {
		Order source = new Order();
		source.name = new CustomerName();
		source.name.setAsText("Alice");
		source.contact = new CustomerName();
		source.contact.setAsText("Bob");
		Quantity q = new Quantity();
		q.setAsText("3");
		// The null slot checks that a null in an array is copied as null.
		source.quantities = new Quantity[] {q, null};

		// The copy must hold equal but new field objects, including those inside the array.
		Order copy = (Order) CopySupport.fieldBasedCopy(source, Order.class);
		assertEquals(source.name, copy.name);
		assertTrue(source.name != copy.name);
		assertEquals("Bob", copy.contact.getAsText());
		assertEquals(Integer.valueOf(3), copy.quantities[0].getValue());
		assertTrue(q != copy.quantities[0]);
		assertNull(copy.quantities[1]);
	}
}
