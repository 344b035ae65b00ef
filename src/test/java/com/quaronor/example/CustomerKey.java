/*
 * The key of a CUSTOMER row, holding only the integer id, which CustomerDBI unwraps with getValue
 * to bind find and delete.
 */
package com.quaronor.example;

import com.quaronor.core.mvc.FieldBase;
import com.quaronor.data.PrimaryKey;
import com.quaronor.framework.mvc.Segment;

/** The key of a CUSTOMER row. */
public class CustomerKey extends Segment implements PrimaryKey {

	public FieldBase.IntegerProperty id;

	public CustomerKey(int id) {
		this.id = new FieldBase.IntegerProperty(id);
	}
}
