/*
 * Lets Segment print a field's availability array inside its string form.
 */
package com.quaronor.framework.mvc;

public interface IBlobData
{

    public abstract String getAvailabilityArrayString();
}
