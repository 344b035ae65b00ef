/*
 * Drives HttpAdapter.service with mocked requests whose path names an action of the example
 * application. It checks the bound fields, the MessageList left in the request, where the request
 * is forwarded and any error sent. The request and session mocks keep attributes in maps, so what
 * the adapter stores can be read back. The session map is new for each test but shared by every
 * request within one test. One test binds values from two threads through the action map directly;
 * another sends a multipart body through a mocked input stream.
 */
package com.quaronor.core.mvc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.quaronor.example.CustomerName;
import com.quaronor.example.ExampleListener;
import com.quaronor.example.Quantity;
import com.quaronor.example.UploadFile;
import com.quaronor.message.ui.MessageList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Requests through the servlet's entry, with the example application's actions and fields. */
public class HttpAdapterTest {

	/**
	 * Static and initialised once in startApplication, so every test shares one adapter.
	 */
	static HttpAdapter adapter = new HttpAdapter();

	HttpSession session = mock(HttpSession.class);
	HttpServletResponse response = mock(HttpServletResponse.class);
	RequestDispatcher dispatcher = mock(RequestDispatcher.class);

	@BeforeClass
	public static void startApplication() throws Exception {
		// Runs once for the whole class, before the adapter's init.
		ExampleListener.register();
		adapter.init(mock(ServletConfig.class));
	}

	@Before
	public void keepSessionAttributes() {
		Map attributes = new HashMap();
		// A Mockito mock forgets values it is given, so setAttribute and getAttribute are wired to
		// a map. The map is made anew per test, so a session field such as CustomerName does not
		// carry over between tests.
		doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
		when(session.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
	}

	/**
	 * Takes parameter names and values in alternating pairs, one value each. An unlisted name
	 * returns null from getParameterValues, as an unstubbed mock call does. The path /<action>
	 * selects the action.
	 */
	HttpServletRequest request(String action, String... nameValues) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		Map attributes = new HashMap();
		when(request.getPathInfo()).thenReturn("/" + action);
		for (int i = 0; i < nameValues.length; i += 2)
			when(request.getParameterValues(nameValues[i])).thenReturn(new String[] {nameValues[i + 1]});
		doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(request).setAttribute(anyString(), any());
		when(request.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
		when(request.getSession()).thenReturn(session);
		when(request.getRequestDispatcher(anyString())).thenReturn(dispatcher);
		return request;
	}

	HttpServletRequest serve(HttpServletRequest request) throws Exception {
		adapter.service(request, response);
		return request;
	}

	/**
	 * A null key gives the messages not tied to any field; otherwise the messages for the named
	 * field.
	 */
	static List messages(HttpServletRequest request, String key) {
		MessageList list = (MessageList) request.getAttribute(MessageList.class.getName());
		return key == null ? list.getDefaultMessages() : list.get(key);
	}

	@Test
	public void orderIsBoundPerformedAndForwardedToItsTarget() throws Exception {
		// Quantity is read back from the request attributes, so it is request scoped.
		HttpServletRequest request = serve(request("OrderAction", "CustomerName", "Alice", "Quantity", "3"));
		assertEquals(Integer.valueOf(3), ((Quantity) request.getAttribute("Quantity")).getValue());
		assertEquals("[Ordered 3 for Alice.]", String.valueOf(messages(request, null)));
		verify(request).getRequestDispatcher("/order.jsp");
		verify(dispatcher).forward(request, response);
	}

	@Test
	public void valueThatDoesNotConvertGivesTheBundleMessageAndNoPerform() throws Exception {
		HttpServletRequest request = serve(request("OrderAction", "CustomerName", "Bob", "Quantity", "abc"));
		// The conversion error is filed under Quantity, and no default message exists, so perform
		// did not run; the page is still forwarded.
		assertEquals("[The value 'abc' is not valid for this field.]", String.valueOf(messages(request, "Quantity")));
		assertNull(messages(request, null));
		verify(dispatcher).forward(request, response);
	}

	@Test
	public void valueWithAnIllegalCharacterIsReplacedAndReported() throws Exception {
		HttpServletRequest request = serve(request("OrderAction", "CustomerName", "<b>", "Quantity", "2"));
		// The value "<b>" is stored in the session as "?" and then reported as invalid.
		assertEquals("?", session.getAttribute("CustomerName").toString());
		assertEquals("[The value '?' is not valid for this field.]", String.valueOf(messages(request, "CustomerName")));
	}

	@Test
	public void formValuesWithAllowedPunctuationPass() throws Exception {
		// Apostrophe, hyphen, ampersand, full stop, brackets, slash and @ all pass through
		// unchanged into the message.
		HttpServletRequest request = serve(request("OrderAction", "CustomerName", "O'Neil-Smith & Co. (a/b) x@y.z", "Quantity", "1"));
		assertEquals("[Ordered 1 for O'Neil-Smith & Co. (a/b) x@y.z.]", String.valueOf(messages(request, null)));
	}

	@Test
	public void validationMessagesStopPerform() throws Exception {
		// With no name and a quantity of 0, both field messages appear and perform does not run.
		HttpServletRequest request = serve(request("OrderAction", "Quantity", "0"));
		assertEquals("[Please enter your name.]", String.valueOf(messages(request, "CustomerName")));
		assertEquals("[Please enter a quantity above 0.]", String.valueOf(messages(request, "Quantity")));
		assertNull(messages(request, null));
	}

	@Test
	public void sessionScopedFieldKeepsItsValueAcrossRequests() throws Exception {
		// The first request leaves CustomerName in the session, so the second needs only a
		// quantity. The third shows that Quantity is not kept.
		serve(request("OrderAction", "CustomerName", "Carol", "Quantity", "1"));
		HttpServletRequest second = serve(request("OrderAction", "Quantity", "2"));
		assertEquals("[Ordered 2 for Carol.]", String.valueOf(messages(second, null)));
		// the request-scoped quantity is not kept
		HttpServletRequest third = serve(request("OrderAction"));
		assertEquals("[Please enter a quantity above 0.]", String.valueOf(messages(third, "Quantity")));
	}

	@Test
	public void valuesBoundOnTwoThreadsAtOnceAreEachCheckedRight() throws Exception {
		// Each thread binds its own valid value 50,000 times through the shared ActionMap and
		// FieldMap. The test passes only if no call ever returns a message or throws.
		ActionMap map = ActionMapBase.getInstance("OrderAction");
		FieldMap name = FieldMap.DefaultFieldMap.getInstance(CustomerName.class);
		String[] values = {"Alice Smith, a long name of 12345", "Bo"};
		Thread[] binders = new Thread[2];
		// A Vector, since both threads add to it.
		List failures = new java.util.Vector();
		for (int t = 0; t < 2; t++) {
			String value = values[t];
			binders[t] = new Thread(() -> {
				try {
					for (int i = 0; i < 50000; i++) {
						if (map.setFieldAsText(map.getActionInstance(), name, new String[] {value}) != null) failures.add(value);
					}
				} catch (Exception e) {
					failures.add(e);
				}
			});
			binders[t].start();
		}
		// Waits up to 60 seconds for each thread.
		for (int t = 0; t < 2; t++) binders[t].join(60000);
		assertTrue(String.valueOf(failures), failures.isEmpty());
	}

	@Test
	public void unknownActionForwardsNowhere() throws Exception {
		HttpServletRequest request = serve(request("NoSuchAction"));
		// An unknown action never asks for a dispatcher.
		verify(request, never()).getRequestDispatcher(anyString());
	}

	@Test
	public void actionNeedingAUserAnswers408() throws Exception {
		HttpServletRequest request = serve(request("SecureAction"));
		// SecureAction with no user gets status 408 and is not forwarded.
		verify(response).sendError(408);
		verify(request, never()).getRequestDispatcher(anyString());
	}

	@Test
	public void multipartRequestGivesTheActionTheFileAndTextFields() throws Exception {
		// A hand-built multipart body with boundary XyZ: one text field and one 5-byte file.
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"CustomerName\"\r\n\r\nAnn\r\n"
			+ "--XyZ\r\nContent-Disposition: form-data; name=\"UploadFile\"; filename=\"up.txt\"\r\n"
			+ "Content-Type: text/plain\r\n\r\nhello\r\n--XyZ--\r\n";
		ByteArrayInputStream bytes = new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
		ServletInputStream in = mock(ServletInputStream.class);
		// Both read forms are passed through to the byte array, so the upload parser reads the
		// body as if from the network.
		when(in.read()).thenAnswer(i -> bytes.read());
		when(in.read(any(byte[].class), anyInt(), anyInt())).thenAnswer(i -> bytes.read(i.getArgument(0), i.getArgument(1), i.getArgument(2)));
		HttpServletRequest request = request("UploadAction");
		when(request.getContentType()).thenReturn("multipart/form-data; boundary=XyZ");
		// commons-fileupload treats a request as multipart only for POST with a multipart/ content
		// type.
		when(request.getMethod()).thenReturn("POST");
		when(request.getInputStream()).thenReturn(in);

		serve(request);
		MultipartRequest.File file = (MultipartRequest.File) ((UploadFile) request.getAttribute("UploadFile")).getValue();
		assertEquals("up.txt", file.getFileName());
		assertEquals("text/plain", file.getContentType());
		assertEquals("hello", new String(file.getBytes(), StandardCharsets.UTF_8));
		// The text field in the multipart body still reaches the session-scoped CustomerName.
		assertEquals("Ann", ((CustomerName) session.getAttribute("CustomerName")).internalValue());
		assertEquals("[Received up.txt (5 bytes) from Ann.]", String.valueOf(messages(request, null)));
		verify(request).getRequestDispatcher("/upload.jsp");
	}
}
