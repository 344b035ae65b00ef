/*
 * Holds a fixed target path and redirect flag; built from an ActionMap it forwards to that map's
 * server invocation path.
 */
package com.quaronor.core.mvc.ui;

public class ActionTargetBase implements ActionTarget {

	protected String path = null;
	protected boolean redirect = false;
	protected String pathFromBase = null;

	public ActionTargetBase(String path) {
		this(path, false);
	}

	public ActionTargetBase(ActionMap pathMap) {
		this(pathMap.getServerInvocationPath(), false);
	}

	public ActionTargetBase(String path, boolean redirect) {
		this.redirect = redirect;
		this.path = path;
		// Drops one leading slash, e.g. "/ui/Home" gives "ui/Home"; the path must be non-empty, as
		// charAt(0) throws on an empty string.
		this.pathFromBase = ((path.charAt(0) == '/') ? path.substring(1) : path);
	}

	public String getPath() {
		return path;
	}

	public boolean getRedirect() {
		return redirect;
	}

	public String getPathFromBase() {
		return pathFromBase;
	}

	public String toString() {
		return this.path;
	}

}
