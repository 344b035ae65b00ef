/*
 * Renders a JSP form control as one HTML input element when the tag closes: either a visible text
 * box with a prefix, display style and optional size limits, or a hidden field. The bean setters
 * fill in the attributes first. doEndTag then builds the markup in a buffer, writes it to the page
 * output, and calls releaseFields whether or not the write succeeded.
 */
package com.quaronor.core.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

public class TextboxTag extends FormControlTag {
	
	/**
	 * A value of zero or less means no maxlength attribute is written; size follows the same rule.
	 */
	private int maxLength = 0;
	private int size = 0;
	private boolean hidden = false;
	/**
	 * When not null, the value is written as given as the disabled attribute value; hidden fields
	 * ignore it.
	 */
	private String disabled = null;

	public String getType() {
		return ((hidden)? "hidden" : "text");
	}
	
	public int doEndTag() throws JspException
	{
		StringBuffer result = new StringBuffer();
		
		// Hidden fields skip the prefix and, further down, every style, limit and disabled
		// attribute.
		if (!hidden) appendPrefix(result);
		result.append("<input type=\"" + getType() + "\" name=\"");
		result.append(getId());
		result.append("\" value=\"");
		// The value is HTML-escaped so quotes cannot end the attribute; for example a"b is written
		// as a&quot;b.
		result.append(escapeAttribute(getValueAsString()));
		result.append("\"");
		
		if (!hidden) {
			appendStyleDisplay(result);
			if (maxLength > 0) {
				result.append(" maxlength=\"");
				result.append(maxLength);
				result.append("\"");
			}
			if (size > 0) {
				result.append(" size=\"");
				result.append(size);
				result.append("\"");		
			}
			if (disabled != null) {
				result.append(" disabled=\"");
				result.append(disabled);
				result.append("\"");		
			}
		}
		result.append("/>");
		// Only hidden fields get the trailing non-breaking space after the element.
		if (hidden) result.append("&nbsp;");
		
		try {
			JspWriter out = pageContext.getOut();
			out.print(result.toString());
		}
		catch (Exception ex)
		{
			// Only the message of the original exception is kept; its type and stack trace are
			// dropped.
			throw new JspTagException(ex.getMessage());
		} finally {
			// Runs after both a successful and a failed write, so releaseFields is always reached.
			releaseFields();
		}
		
		return EVAL_PAGE;
	}

	/**
	 * Replaces the five characters that are significant in HTML attributes with entities and
	 * leaves all others unchanged, so O'Neil & co becomes O&#39;Neil &amp; co; null input returns
	 * null.
	 */
	private static String escapeAttribute(String value)
	{
		if (value == null) return null;
		StringBuffer escaped = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public String getDisabled()
	{
		return disabled;
	}

	public void setDisabled(String disabled)
	{
		this.disabled = disabled;
	}
}
