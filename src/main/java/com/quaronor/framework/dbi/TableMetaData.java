/*
 * Describes a table for the SQL builders: a concrete subclass supplies the table name, getDbOwner
 * value and initial rows, and declares its columns as public fields holding RowMetaData objects.
 * Column lists are found by reflection on each request, split by each column's primaryKey flag,
 * and sorted by ordinalPosition using this class's own Comparator implementation. The
 * ORDINAL_POSITION constants give zero-based Integer values for positions one through thirty.
 */
package com.quaronor.framework.dbi;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Compares RowMetaData columns, which lets getElements pass this object straight to
 * Collections.sort.
 */
public abstract class TableMetaData implements Comparator {

	/**
	 * Zero-based: ORDINAL_POSITION_1 holds 0 and ORDINAL_POSITION_30 holds 29, so a lower suffix
	 * compares lower under Integer.compareTo.
	 */
	public static final Integer ORDINAL_POSITION_1 = new Integer(0);
	public static final Integer ORDINAL_POSITION_2 = new Integer(1);
	public static final Integer ORDINAL_POSITION_3 = new Integer(2);
	public static final Integer ORDINAL_POSITION_4 = new Integer(3);
	public static final Integer ORDINAL_POSITION_5 = new Integer(4);
	public static final Integer ORDINAL_POSITION_6 = new Integer(5);
	public static final Integer ORDINAL_POSITION_7 = new Integer(6);
	public static final Integer ORDINAL_POSITION_8 = new Integer(7);
	public static final Integer ORDINAL_POSITION_9 = new Integer(8);
	public static final Integer ORDINAL_POSITION_10 = new Integer(9);
	public static final Integer ORDINAL_POSITION_11 = new Integer(10);
	public static final Integer ORDINAL_POSITION_12 = new Integer(11);
	public static final Integer ORDINAL_POSITION_13 = new Integer(12);
	public static final Integer ORDINAL_POSITION_14 = new Integer(13);
	public static final Integer ORDINAL_POSITION_15 = new Integer(14);
	public static final Integer ORDINAL_POSITION_16 = new Integer(15);
	public static final Integer ORDINAL_POSITION_17 = new Integer(16);
	public static final Integer ORDINAL_POSITION_18 = new Integer(17);
	public static final Integer ORDINAL_POSITION_19 = new Integer(18);
	public static final Integer ORDINAL_POSITION_20 = new Integer(19);
	public static final Integer ORDINAL_POSITION_21 = new Integer(20);
	public static final Integer ORDINAL_POSITION_22 = new Integer(21);
	public static final Integer ORDINAL_POSITION_23 = new Integer(22);
	public static final Integer ORDINAL_POSITION_24 = new Integer(23);
	public static final Integer ORDINAL_POSITION_25 = new Integer(24);
	public static final Integer ORDINAL_POSITION_26 = new Integer(25);
	public static final Integer ORDINAL_POSITION_27 = new Integer(26);
	public static final Integer ORDINAL_POSITION_28 = new Integer(27);
	public static final Integer ORDINAL_POSITION_29 = new Integer(28);
	public static final Integer ORDINAL_POSITION_30 = new Integer(29);

	//=========================================================================
	// Abstract methods
	//=========================================================================

	/**
	 * This method will return the table name for the table type
	 */
	public abstract String getTableName();

	public abstract String getDbOwner();

	/**
	 * This method will return the initial values for the table for the insert statement
	 */
	public abstract String[] getInitialValues();

	//=========================================================================
	// Concrete methods
	//=========================================================================

	/**
	 * Return database elements that are primary keys.
	 */
	public RowMetaData[] getPrimaryKeyElements()
	{
		// Rebuilt on every call by reflection; each call returns a fresh sorted array.
		return getElements(true);
	}

	/**
	 * Return database elements that are not primary keys.
	 */
	public RowMetaData[] getDataElements()
	{
		return getElements(false);
	}

	/**
	 * Scans the public fields of the runtime subclass, including inherited ones, reads each from
	 * this instance and keeps RowMetaData values whose primaryKey flag equals the argument. A null
	 * or non-RowMetaData value fails the instanceof test and is skipped. The same object held by
	 * two fields appears twice.
	 */
	private RowMetaData[] getElements(boolean primaryKey)
	{
		// Build a sorted vector of each database element for this table
		Vector v = new Vector();

		Class metaData = getClass();
		Field[] fields = metaData.getFields();

		for (int i = 0; i < fields.length; i++)
		{
			Field f = fields[i];
			// Any exception while reading a field leaves that field out of the result.
			try
			{
				Object o = f.get(this);

				if (o instanceof RowMetaData)
				{
					RowMetaData dbe = (RowMetaData)o;

					if (dbe.primaryKey == primaryKey)
					v.add(dbe);
				}
			}
			catch (Exception e)
			{
				// Skip fields that cannot be read
			}
		}

		// getFields returns fields in no guaranteed order, so this sort alone fixes the column
		// order of every statement the builders generate.
		Collections.sort(v, this);

		RowMetaData[] dbElements = new RowMetaData[v.size()];
		v.copyInto(dbElements);

		return dbElements;
	}

	/**
	 * Both arguments must be RowMetaData with a non-null ordinalPosition, otherwise the cast or
	 * compareTo throws. Equal positions compare as 0, and the stable sort keeps those columns in
	 * field order.
	 */
	public int compare(Object object1, Object object2)
	{
		RowMetaData row1 = (RowMetaData)object1;
		RowMetaData row2 = (RowMetaData)object2;

		return row1.ordinalPosition.compareTo(row2.ordinalPosition);
	}


}
