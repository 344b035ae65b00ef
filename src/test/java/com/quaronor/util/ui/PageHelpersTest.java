/*
 * Tests the HTML and URL helpers: output encoding, text replacement and parameter encoding. Also
 * covers URL parameter appending, table row and select rendering, and the base href built from a
 * request.
 */
package com.quaronor.util.ui;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.quaronor.core.mvc.ui.HttpPageHelper;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class PageHelpersTest {

	@Test
	public void outputIsEncodedAndTextReplaced() {
		// Entities already in the input are encoded again, so &amp; becomes &amp;amp;.
		assertEquals("&lt;a href=&quot;x&quot;&gt;Tom&#39;s &amp;amp;&lt;/a&gt;", PageHelper.encodeForOutput("<a href=\"x\">Tom's &amp;</a>"));
		// Replacement scans left to right without overlap: aaa holds one aa, leaving ba.
		assertEquals("ba", PageHelper.replace("aaa", "aa", "b"));
		assertEquals("a%26b=c", PageHelper.encodeParameter("a&b=c"));
		StringBuffer url = new StringBuffer("page");
		// true joins the first parameter with ?, and false joins later ones with &.
		PageHelper.appendURLParameter(url, "a", "1", true);
		PageHelper.appendURLParameter(url, "b", "2", false);
		assertEquals("page?a=1&b=2", url.toString());
	}

	@Test
	public void tableRowsUseTheRowAndCellLayouts() {
		HtmlTableHelper table = new HtmlTableHelper(new String[][] {{"a<b", null}});
		table.setRowLayout("class=\"odd\"");
		// A layout wraps the encoded cell text where <> stands. A null cell renders as &nbsp.
		table.setCellLayout(new String[] {"<b><></b>", null});
		// Carriage returns are stripped, so the check does not depend on the line separator.
		assertEquals("<tr class=\"odd\">\n<td><b>a&lt;b</b></td>\n<td>&nbsp</td>\n</tr>\n", table.renderRows().replace("\r", ""));
		assertEquals("<option>x &amp; y</option>\n<option>z</option>\n", new HtmlSelect(new String[] {"x & y", "z"}).render());
	}

	@Test
	public void baseHrefLeavesOutTheDefaultPorts() {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getScheme()).thenReturn("http");
		when(request.getServerName()).thenReturn("shop");
		// Port 80 with http is left out of the href, while 8080 is kept.
		when(request.getServerPort()).thenReturn(80);
		when(request.getContextPath()).thenReturn("/example");
		assertEquals("<base href=\"http://shop/example/\">", HttpPageHelper.generateBaseRef(request));
		when(request.getServerPort()).thenReturn(8080);
		assertEquals("<base href=\"http://shop:8080/example/\">", HttpPageHelper.generateBaseRef(request));
	}
}
