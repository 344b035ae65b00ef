/*
 * One CUSTOMER row built from plain values. name is created at declaration and filled through
 * internalValue, while createKey wraps the same id in a CustomerKey.
 */
package com.quaronor.example;

import com.quaronor.core.mvc.FieldBase;
import com.quaronor.data.PrimaryKey;
import com.quaronor.framework.mvc.KeyedSegment;

/** A CUSTOMER row. */
public class Customer extends KeyedSegment {

	public FieldBase.IntegerProperty id;
	public CustomerName name = new CustomerName();
	public FieldBase.IntegerProperty age;

	public Customer(int id, String name, int age) {
		this.id = new FieldBase.IntegerProperty(id);
		this.name.internalValue(name);
		this.age = new FieldBase.IntegerProperty(age);
	}

	protected PrimaryKey createKey() {
		return new CustomerKey(id.internalValue());
	}
}
