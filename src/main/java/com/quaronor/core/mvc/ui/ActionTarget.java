/*
 * Names where a request goes after an action, and whether by redirect.
 */
package com.quaronor.core.mvc.ui;

public interface ActionTarget {

	public String getPath();
	public String getPathFromBase();

	public boolean getRedirect();

}
