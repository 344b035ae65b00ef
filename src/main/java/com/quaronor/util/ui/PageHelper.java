package com.quaronor.util.ui;

import com.quaronor.core.mvc.ui.FieldMap;
import com.quaronor.core.mvc.ui.HttpAdapter;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Title: PageHelper</p>
 * <p>Description: Helper class for pages mainly used by JSP or jsp.tag</p>
 *
 */
public abstract class PageHelper {
    
    /**
     * Check if user is logged in via HttpServletRequest mthod 'getRemoteUser'
     * @param request
     */
    public static boolean isUserLoggedIn(HttpServletRequest request) {
        // Depends entirely on the container having authenticated the request.
        return request.getRemoteUser() != null;
    }
    
    /**
     * Calls {@link HttpAdapter#getAttributeValue(ServletRequest, FieldMap)} to
     * get {@link Boolean} value from the map, and compares it with {@link Boolean#TRUE}.
     * Returns <code>true</code> if and only if both boolean values are the same,
     * otherwise, returns <code>false</code>.
     * @param request
     * @param map
     * @see HttpAdapter#getAttributeValue(ServletRequest, FieldMap)
     */
    public static boolean isValueTrue(HttpServletRequest request, FieldMap map) {
        return Boolean.TRUE.equals(HttpAdapter.getAttributeValue(request, map));
    }
    
    /**
     * Append  url request parameter to the url string.<code>isFirst</code>
     * indicate if there is existing parameter in the url string.
     * @param result
     * @param parameterName
     * @param parameterValue
     * @param isFirst
     */
    public static void appendURLParameter(
            StringBuffer result, 
            Object parameterName, 
            Object parameterValue, 
            boolean isFirst) {
        
        // Name and value are appended as given, without any encoding.
        result.append(isFirst ? '?' : '&');
        result.append(parameterName);
        result.append('=');
        result.append(parameterValue);
    }

    /**
     * escape the '&' in parameter to %26
     * @param parameter
     * @return parameter
     */
	public static String encodeParameter(String parameter) {
		// Only '&' is changed; '=', '#', spaces and other characters pass through.
		return replace(parameter, "&", "%26");
	}
	
	/**
	 * encode the output before send to end user.
	 * @param output in string type
	 * @return string with the HTML special characters &amp;, &lt;, &gt; and 
	 * double quote replaced by their entities, and single quote escaped by "&#39;", 
	 * which is HTML Decimal Escape Sequences for Single quotation marks.
	 */
	public static String encodeForOutput(String output) {
		// '&' must go first. If it came later, the '&' in entities already inserted would be
		// escaped again, e.g. "<" would end up as "&amp;lt;".
		String result = replace(output, "&", "&amp;");
		result = replace(result, "<", "&lt;");
		result = replace(result, ">", "&gt;");
		result = replace(result, "\"", "&quot;");
		return replace(result, "'", "&#39;");
	}
	
	/**
	 * Replaces non-overlapping matches left to right, e.g. replace("aaa", "aa", "b") gives "ba".
	 * Returns target itself when find does not occur.
	 */
	public static String replace(String target, String find, String replace) {
		if (target.indexOf(find) == -1) {
			return target;
		} else {
			StringBuffer buf = new StringBuffer();
			int l = find.length();
		    int s = 0;
		    int i = target.indexOf(find);
		    
		    while (i != -1) {
		    	buf.append(target.substring(s, i));
		    	buf.append(replace);
		    	// The search resumes after the match, so replacement text is never searched again,
		    	// e.g. "&" becoming "&amp;" does not repeat.
		    	s = i + l;
		    	i = target.indexOf(find, s);
		    }
		    buf.append(target.substring(s));
		    return buf.toString();
		}
	}
    
}
