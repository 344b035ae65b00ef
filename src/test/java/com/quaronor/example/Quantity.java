package com.quaronor.example;

import com.quaronor.core.mvc.FieldBase;

/** How many items are ordered. */
public class Quantity extends FieldBase.IntegerProperty {
}
