/*
 * A data object that can report the primary key identifying it.
 */
package com.quaronor.data;

public interface BusinessObject extends DataObject
{
	public PrimaryKey getKey();
}
