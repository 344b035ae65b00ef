/*
 * Empty marker type for rules a FieldMap can carry.
 */
package com.quaronor.core.mvc.ui;

public interface FieldRule {
}
