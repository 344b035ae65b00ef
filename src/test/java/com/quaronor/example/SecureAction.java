package com.quaronor.example;

import com.quaronor.core.mvc.ui.ActionBase;
import com.quaronor.core.mvc.ui.ActionTarget;

/** Needs a signed-in user (the ActionBase default), so an anonymous request gets 408. */
public class SecureAction extends ActionBase {

	public ActionTarget perform() {
		return null;
	}
}
