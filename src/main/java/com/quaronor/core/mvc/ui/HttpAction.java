/*
 * Action that also receives the servlet request and response; HttpAdapter sets both before
 * validation.
 */
package com.quaronor.core.mvc.ui;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface HttpAction extends Action {

	public void setRequest(HttpServletRequest request);
	public void setResponse(HttpServletResponse response);

}
