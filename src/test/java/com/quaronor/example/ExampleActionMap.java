package com.quaronor.example;

import com.quaronor.core.mvc.ui.Action;
import com.quaronor.core.mvc.ui.ActionMapBase;
import com.quaronor.core.mvc.ui.ActionTargetBase;

/** Maps an action of the example application, served at /example/ui/. */
public class ExampleActionMap extends ActionMapBase {

	public ExampleActionMap(Action action, String page) {
		super(action, new ActionTargetBase(page), null);
	}

	protected String getContextRoot() {
		return "example";
	}

	protected String getControllerPath() {
		return "ui";
	}
}
