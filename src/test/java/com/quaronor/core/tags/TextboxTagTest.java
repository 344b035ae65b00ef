/*
 * Renders TextboxTag against a mocked PageContext and captures the single string printed to the
 * JspWriter. The field is found by the tag's id through findAttribute, and its text is
 * HTML-escaped into the value attribute. Prefix, style, maxlength, size and disabled appear only
 * on a visible box. A hidden one gets just name and value, followed by &nbsp;.
 */
package com.quaronor.core.tags;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.quaronor.example.CustomerName;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class TextboxTagTest {

	PageContext pageContext = mock(PageContext.class);
	JspWriter out = mock(JspWriter.class);

	/**
	 * The value a"b<c> holds a quote and angle brackets so the escaping shows. verify(out).print
	 * requires doEndTag to print exactly once.
	 */
	String render(TextboxTag tag) throws Exception {
		CustomerName name = new CustomerName();
		name.setAsText("a\"b<c>");
		when(pageContext.findAttribute("CustomerName")).thenReturn(name);
		when(pageContext.getOut()).thenReturn(out);
		tag.setPageContext(pageContext);
		tag.setId("CustomerName");
		tag.doEndTag();
		ArgumentCaptor<String> printed = ArgumentCaptor.forClass(String.class);
		verify(out).print(printed.capture());
		return printed.getValue();
	}

	@Test
	public void rendersTheFieldOfTheRequestEscaped() throws Exception {
		assertEquals("<input type=\"text\" name=\"CustomerName\" value=\"a&quot;b&lt;c&gt;\"/>", render(new TextboxTag()));
	}

	@Test
	public void rendersEveryAttributeOfAVisibleControl() throws Exception {
		TextboxTag tag = new TextboxTag();
		tag.setPrefix("Name: ");
		tag.setStyle("width:9em");
		tag.setMaxLength(20);
		tag.setSize(10);
		tag.setDisabled("disabled");
		assertEquals("Name: <input type=\"text\" name=\"CustomerName\" value=\"a&quot;b&lt;c&gt;\" style=\"width:9em\""
			+ " maxlength=\"20\" size=\"10\" disabled=\"disabled\"/>", render(tag));
	}

	@Test
	public void hiddenControlHasOnlyItsNameAndValue() throws Exception {
		TextboxTag tag = new TextboxTag();
		tag.setPrefix("Name: ");
		tag.setSize(10);
		tag.setHidden(true);
		assertEquals("<input type=\"hidden\" name=\"CustomerName\" value=\"a&quot;b&lt;c&gt;\"/>&nbsp;", render(tag));
	}

	@Test
	public void missingFieldRendersEmpty() throws Exception {
		// With findAttribute unstubbed the mock returns null, and a missing field renders as an
		// empty value.
		TextboxTag tag = new TextboxTag();
		when(pageContext.getOut()).thenReturn(out);
		tag.setPageContext(pageContext);
		tag.setId("Quantity");
		tag.doEndTag();
		verify(out).print("<input type=\"text\" name=\"Quantity\" value=\"\"/>");
	}
}
