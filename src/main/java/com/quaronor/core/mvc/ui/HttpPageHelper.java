/*
 * Builds an HTML base element pointing at the root of the current web application.
 */
package com.quaronor.core.mvc.ui;

import com.quaronor.util.ui.PageHelper;

import javax.servlet.http.HttpServletRequest;

public class HttpPageHelper extends PageHelper {

	public static final int DEFAULT_SERVER_PORT = 80;

	public static final String generateBaseRef(HttpServletRequest request) {

  		StringBuffer result = new StringBuffer("<base href=\"");
  		result.append(request.getScheme());
  		result.append("://");

  		result.append(request.getServerName());

  		int port = request.getServerPort();

  		result.append(port == DEFAULT_SERVER_PORT || port == 443 ?
  		 "" : ":" + port);

  		result.append(request.getContextPath());
  		result.append("/\">");

  		return result.toString();
  	}
}
