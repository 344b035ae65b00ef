/*
 * Resolves an action name to the ActionMap that handles it.
 */
package com.quaronor.core.mvc.ui;

public interface ActionRegistry {

	ActionMap lookupActionMap(String actionName);

}
