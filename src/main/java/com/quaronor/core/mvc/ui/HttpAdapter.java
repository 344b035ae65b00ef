package com.quaronor.core.mvc.ui;

import com.quaronor.exception.MvcSecurityException;
import com.quaronor.message.Message;
import com.quaronor.message.ui.MessageList;
import com.quaronor.message.ui.MessageResource;
import com.quaronor.util.properties.EtradeCoreConfig;
import com.quaronor.util.system.Log;

import java.beans.PropertyEditor;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet receiving HTTP requests and calling the action based on name.
 * To call action we have to provide properties and executed this action.
 */
public class HttpAdapter extends HttpServlet implements UIController {

	private static final String HEADER_REFERER = "referer";

	/**
	 * init() - servlet load-on-start
	 */
	public void init(ServletConfig config) throws ServletException {

		super.init(config);

		try {
		System.out.println("CLASSPATH: "+System.getProperty("java.class.path"));
		System.out.println("ROOT DIR"+System.getProperty("user.dir"));

		Log.info(this,"UI Front Controller servlet loaded");

		// register localised resource messages
		Log.info(this,"Initialising Messages");

		// Load before dispatching, since setFieldAsText looks up validation messages through
		// MessageResource; failures are logged and the servlet still starts.
		MessageResource.getInstance().init(config.getInitParameter("message-file-prefixes"));
			}
		catch(Exception e)
		{
		Log.error(this,"Failed to load controller mappings",e);
		}

	}

	/**
	 * Static, so both locks are shared by every request and every session of this servlet.
	 */
	private static final Object getAttributeLock = new Object();
	private static final Object setAttributeLock = new Object();

	/**
	 * service() - GET and POST alike are dispatched and forwarded to the returned path, if any
	 */
	protected void service(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {

		String path = dispatch(request, response);
		if (path != null) request.getRequestDispatcher(path).forward(request, response);
	}

	/**
	 * dispatch() - main method
	 * decodes requested action based on pathinfo
	 * finds action map and creates instance of action
	 * if action does not require authentication then authenitcation is skipped
	 * otherwise it tries to find rules associated with fields within request and sets them for further processing
	 *
	 *
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return the string address of presentation layer to forward request
	 */
	public String dispatch(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {

		// Path info "/OrderAction" gives "OrderAction"; no path info gives null, which finds no
		// map.
		String actionName = decodeActionName(request);
		ActionMap actionMap = ActionMapBase.getInstance(actionName);

		ActionTarget actionTarget = null;

		// invalid action requested; go to default target (invocation on action map)
		if (actionMap == null) {
			// Unknown action: this class returns null here unless a subclass overrides
			// getDefaultTarget().
			actionTarget = getDefaultTarget();

			if (actionTarget != null) {
				return actionTarget.getPath();
			} else return null;
		}

		Action action = actionMap.getActionInstance();


// Checked before any field is bound; responds with 408 and returns a null path so nothing is
// forwarded.
if (action.requiresAuthentication() && !isUserAuthenticated(request)) {
   response.sendError(HttpServletResponse.SC_REQUEST_TIMEOUT);
   return null;
}

		FieldMap[] fmaps = actionMap.getFieldMaps();

		MessageList msgs = new MessageList();

		try {
			// multipart/form-data handling mechanism

			String contentType = request.getContentType();

			MultipartRequest multiPartReq = null;

			// Multipart bodies are read through MultipartRequest instead of request parameters.
			if ((contentType != null) && contentType.startsWith("multipart/form-data")) {
				multiPartReq = new MultipartRequest();
				multiPartReq.setRequest(request);
			}

			// the current attribute of every FieldMap is set on the action first.
			// Session scoped attributes are read synchronized on getAttributeLock,
			// and written back synchronized on setAttributeLock.

			for (int i=0; i<fmaps.length; i++) {

				FieldMap fmap = fmaps[i];
				Message[] fieldErrors = null;

				String[] values = null;

					// Each field is first seeded from its stored attribute, so a field with no
					// submitted value keeps its request or session value.
					Object value = getAttribute(request, fmap);
					actionMap.setField(action, fmap, value);

				if (multiPartReq != null) {

					Object[] objectValues = multiPartReq.getParameterValues(fmap.getKey());

					if (objectValues != null) {
						// verify whether we have String values or "MultipartRequest.File" instances.
						// File values are set as a regular field

						if (!(objectValues[0] instanceof MultipartRequest.File)) {
							values = new String[objectValues.length];
							for (int j=0; j<values.length; j++) {
								values[j] = (String) objectValues[j];
								// the values *must* be set as a text field but the field MUST be of
								// type String in order to set the String value correctly.
							}
						} else {
							// when uploading a file, the other overload
							// properly sets the "MultipartRequest.File" type value
							actionMap.setField(action, fmap, objectValues);
						}
					} // end if

				} else {
					values = request.getParameterValues(fmap.getKey());
				}

				// Runs for every field; with null values it only returns null and the seeded value
				// stays.
				fieldErrors = actionMap.setFieldAsText(action, fmap, values);

				msgs.add(fieldErrors);

			}

			// Injected after binding, so the request and response are available to validate() and
			// perform().
			if (action instanceof HttpAction) {
				HttpAction httpAction = (HttpAction) action;
				httpAction.setRequest(request);
				httpAction.setResponse(response);
			}

			// validate() runs only when binding gave no messages, perform() only when neither did;
			// otherwise the map's default target is used.
			if (msgs.isEmpty()) {
				Message[] validationErrors = action.validate();
				msgs.add(validationErrors);
			}

			if (msgs.isEmpty()) {

				actionTarget = action.perform();
				msgs.add(action.getMessages());
			}

			// Stored under the MessageList class name, also when empty.
			setErrorAttributes(request, msgs);

			// synchronized to avoid overwriting values in the middle of
			// processing when the field map's scope is based on session.

			// "setAttribute()" transmits data to the presentation layer.

			synchronized (setAttributeLock) {
				// Every field, changed or not and including failed bindings, is written back to
				// its scope for the view.
				for (int i = 0; i < fmaps.length; i++) {
					FieldMap fmap = fmaps[i];
					Object value = actionMap.getField(action, fmap);
					setAttribute(request, fmap, value);
				}
			}

		} catch (MvcSecurityException se) {
				// Only MvcSecurityException becomes 401; anything else is logged and rethrown as
				// ServletException.
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED); // 401
				return null;
    } catch (Exception e) {
			Log.error(this,"Unhandled Exception caught in Http.dispatch() processing: ",e);
			e.printStackTrace();
			throw new ServletException(e);
    }

		// Covers perform() returning null or being skipped.
		if (actionTarget == null) actionTarget = actionMap.getDefaultTarget();

		return actionTarget != null ? actionTarget.getPath() : null;
	}
	// END: dispatch()

	/**
	* getAttribute()
	*
	* @param req HttpServletRequest
	* @param fieldMap FieldMap
	* @return Object
	*/
	public static Object getAttribute(HttpServletRequest req, FieldMap fieldMap) {
		FieldMap.Scope scope = fieldMap.getScope();
		String key = fieldMap.getKey();

		Object value = null;

		// we don't need synchronization for request fields
		if (scope == FieldMap.Scope.REQUEST) {
			value = req.getAttribute(key);
		} else {
			// the first time this method is called the session's attributes are null.

			synchronized (getAttributeLock) {
				value = req.getSession().getAttribute(key);
			}
		}

		// additional logging

		try {

		// Only when LOG_CUSTOMER_DATA is "true": a toString() containing "customerId[42]" logs
		// "42"; logging errors never change the returned value.
		if (key!=null && key.equalsIgnoreCase("CustomerWrapper")
			&& EtradeCoreConfig.LOG_CUSTOMER_DATA!=null
			&& EtradeCoreConfig.LOG_CUSTOMER_DATA.trim().equalsIgnoreCase("true")
			&& value!=null) {

			String objString = value.toString();

			String customerId = null;
			String stateId = null;

			Pattern custPattern = Pattern.compile("customerId\\[(.*?)\\]");
			Matcher custMatcher = custPattern.matcher(objString);

			if (custMatcher.find()) {
				customerId =  custMatcher.group(1);
			}

			Pattern statePattern = Pattern.compile("stateId\\[(.*?)\\]");
			Matcher stateMatcher = statePattern.matcher(objString);

			if (stateMatcher.find()) {
				stateId =  stateMatcher.group(1);
			}

			Log.info(HttpAdapter.class, req.getPathInfo() + "^" +
				req.getRequestedSessionId() + "^"+ customerId + "^" + stateId);
		}

		} catch (Exception e) {
			Log.error(HttpAdapter.class, "etradecore: Error during logging customer data " + e.getMessage());
		}

		return value;
	}

	/**
	 * Anything that is not a PropertyEditor, including null, gives null.
	 */
	public static Object getAttributeValue(HttpServletRequest req, FieldMap fieldMap) {
		Object attribute = getAttribute(req, fieldMap);
		return attribute instanceof PropertyEditor ? ((PropertyEditor) attribute).getValue() : null;
	}

	public static void setErrorAttributes(HttpServletRequest req, MessageList errors) {

		req.setAttribute(errors.getClass().getName(), errors);
	}

	/**
	* setAttribute()
	*
	* @param req HttpServletRequest
	* @param fieldMap FieldMap
	* @param value Object
	*/
	public static void setAttribute(HttpServletRequest req, FieldMap fieldMap, Object value) {
		FieldMap.Scope scope = fieldMap.getScope();
		String key = fieldMap.getKey();

		// no synchronization needed here

		if (scope == FieldMap.Scope.REQUEST)
			req.setAttribute(key, value);

		// Session writes and their logging are wrapped so a failure, such as an invalidated
		// session, is printed and dispatch goes on.
		if (scope == FieldMap.Scope.SESSION) {

			// session scoped values are set without synchronization
			try {
				req.getSession().setAttribute(key, value);

				// additional logging
				try {
				if (key!=null && key.equalsIgnoreCase("CustomerWrapper")
					&& EtradeCoreConfig.LOG_CUSTOMER_DATA!=null
					&& EtradeCoreConfig.LOG_CUSTOMER_DATA.trim().equalsIgnoreCase("true")
					&& value!=null) {

					String objString = value.toString();

					String customerId = null;
					String stateId = null;

					Pattern custPattern = Pattern.compile("customerId\\[(.*?)\\]");
					Matcher custMatcher = custPattern.matcher(objString);

					if (custMatcher.find()) {
						customerId =  custMatcher.group(1);
					}

					Pattern statePattern = Pattern.compile("stateId\\[(.*?)\\]");
					Matcher stateMatcher = statePattern.matcher(objString);

					if (stateMatcher.find()) {
						stateId =  stateMatcher.group(1);
					}

					// Write entries use "^^" after the path, read entries a single "^".
					Log.info(HttpAdapter.class, req.getPathInfo() + "^^" +
						req.getRequestedSessionId() + "^"+ customerId + "^" + stateId);
				}

				} catch (Exception e) {
					Log.error(HttpAdapter.class, "etradecore: Error during logging customer data: " + e.getMessage());
				}

			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}

	/**
	 * Always sets the request attribute; session scope also stores it in the session.
	 */
	public static void setErrors(HttpServletRequest req, FieldMap fieldMap, Object value) {
		FieldMap.Scope scope = fieldMap.getScope();
		String key = fieldMap.getKey();

		req.setAttribute(key, value);

		if (scope == FieldMap.Scope.SESSION) {
			req.getSession().setAttribute(key, value);
		}
	}

	/**
	 * decodeActionName() - decodes action name from the request path info
	 *
	 * @param req request
	 * @return action name
	 */
	public static String decodeActionName(HttpServletRequest req) {

		String pathInfo = req.getPathInfo();

		if (pathInfo == null) return null;
		// Drops everything up to the first slash; without one the whole path info is kept.
		return pathInfo.substring(pathInfo.indexOf('/') + 1);
	}

	/**
	 * isUserAuthenticated() - validates authentication of the user
	 *
	 *
	 * @param request HttpServletRequest
	 * @return true if user is authenticated
	 */
	protected boolean isUserAuthenticated(HttpServletRequest request) {

		// Relies on container authentication: any non-null remote user counts.
		if (request.getRemoteUser() != null) return true;

		return false;
	}


	/**
	 * Target for unknown action names; override to give a fallback page.
	 */
	protected ActionTarget getDefaultTarget() {
		return null;
	}
}
