/*
 * Registers field maps for three fields, each with a scope, and action maps that pair three
 * actions with pages. It does this when the web application starts, or when tests call the static
 * register method directly.
 */
package com.quaronor.example;

import com.quaronor.core.mvc.ui.FieldMap;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/** Registers the example's field maps, then its action maps. */
public class ExampleListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent event) {
		register();
	}

	public void contextDestroyed(ServletContextEvent event) {
	}

	public static void register() {
		// Each constructed map is discarded, so any effect comes from its constructor.
		// CustomerName is held per session, and the other two fields per request.
		new FieldMap.DefaultFieldMap(new CustomerName(), FieldMap.Scope.SESSION);
		new FieldMap.DefaultFieldMap(new Quantity(), FieldMap.Scope.REQUEST);
		new FieldMap.DefaultFieldMap(new UploadFile(), FieldMap.Scope.REQUEST);
		new ExampleActionMap(new OrderAction(), "/order.jsp");
		new ExampleActionMap(new UploadAction(), "/upload.jsp");
		new ExampleActionMap(new SecureAction(), "/order.jsp");
	}
}
