package com.quaronor.example;

import com.quaronor.core.mvc.FieldBase;

/** The customer's name; kept in the session. */
public class CustomerName extends FieldBase.StringProperty {
}
