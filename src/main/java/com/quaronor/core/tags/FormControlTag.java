package com.quaronor.core.tags;

import java.beans.PropertyEditor;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base of the form control tags. The tag's id is the key of the field, which HttpAdapter keeps as
 * a request or session attribute.
 */
public abstract class FormControlTag extends TagSupport {

	private String prefix = null;
	private String style = null;
	private Object field = null;

	/**
	 * The field's text; a field that is not a PropertyEditor gives its String value, a missing
	 * one "".
	 */
	protected String getValueAsString()
	{
		if (field == null) field = pageContext.findAttribute(getId());
		if (field instanceof PropertyEditor) return ((PropertyEditor) field).getAsText();
		return (field == null) ? "" : String.valueOf(field);
	}

	protected void releaseFields()
	{
		field = null;
	}

	/**
	 * Writes the prefix text, if any, before a visible control.
	 */
	protected void appendPrefix(StringBuffer result)
	{
		if (prefix != null) result.append(prefix);
	}

	protected void appendStyleDisplay(StringBuffer result)
	{
		if (style != null) {
			result.append(" style=\"");
			result.append(style);
			result.append("\"");
		}
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public void setStyle(String style)
	{
		this.style = style;
	}
}
