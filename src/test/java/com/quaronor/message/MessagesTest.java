/*
 * Exercises messages from decoding to display. MessageResource turns codes, or patterns with
 * arguments, into text once its bundles are loaded. MessageList files messages by field name and
 * index. ServiceResult becomes in error only when an error-level message is added. BusinessService
 * wraps a foreign exception but returns its own exception type unchanged.
 */
package com.quaronor.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quaronor.example.CustomerName;
import com.quaronor.example.Quantity;
import com.quaronor.exception.MetException;
import com.quaronor.message.ui.MessageList;
import com.quaronor.message.ui.MessageResource;
import com.quaronor.service.BusinessService;
import com.quaronor.service.BusinessServiceException;
import com.quaronor.service.ServiceResult;

import org.junit.BeforeClass;
import org.junit.Test;

public class MessagesTest {

	@BeforeClass
	public static void loadBundles() {
		// Loaded once for the class, and every decode below goes through this shared instance.
		MessageResource.getInstance().init(null);
	}

	@Test
	public void codedAndPlainMessagesAreDecodedWithTheirArguments() {
		MessageResource resource = MessageResource.getInstance();
		assertEquals("This is an example message.", resource.decodeMessage(new MessageBase(MessageCodes.EXAMPLE)));
		// An unknown code decodes to "Undefined" instead of failing.
		assertEquals("Undefined", resource.decodeMessage(new MessageBase(new MessageCode("Missing"))));
		// A null argument array decodes the same as no arguments.
		assertEquals("This is an example message.", resource.decodeMessage(new MessageBase(MessageCodes.EXAMPLE, (Object[]) null)));
		assertEquals("2 of 3", resource.decodeMessage(new MessageBase("{0} of {1}", new Object[] {"2", "3"})));
		// The field validation text is a MessageFormat pattern whose {0} takes the rejected value,
		// here "x".
		assertEquals("The value 'x' is not valid for this field.",
			new java.text.MessageFormat(resource.getFieldValidationMessage(new Quantity())).format(new Object[] {"x"}));
	}

	@Test
	public void listKeysMessagesByFieldAndIndex() {
		MessageList list = new MessageList();
		assertTrue(list.isEmpty());
		list.add(new MessageBase("plain"));
		list.add(new MessageBase("first", null, new Class[] {Quantity.class, CustomerName.class}, 2));
		list.add(new MessageBase("name", null, CustomerName.class));

		assertEquals("[plain]", String.valueOf(list.getDefaultMessages()));
		// "first" is bound to both Quantity and CustomerName at index 2, yet only the Quantity key
		// returns it. CustomerName at index 2 is marked in error but holds an empty list.
		assertEquals("[first]", String.valueOf(list.get("Quantity", Integer.valueOf(2))));
		assertTrue(list.isFieldInError("CustomerName", Integer.valueOf(2)));
		assertEquals("[]", String.valueOf(list.get("CustomerName", Integer.valueOf(2))));
		assertEquals("[name]", String.valueOf(list.get("CustomerName")));
		// Without an index, Quantity gives null rather than an empty list, so indexed and
		// unindexed entries are kept apart.
		assertNull(list.get("Quantity"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void messageIsBoundOnlyToFieldTypes() {
		// Binding to a class that is not a field type is rejected when the message is constructed.
		new MessageBase("bad", null, String.class);
	}

	@Test
	public void resultIsInErrorOnlyForAnErrorMessage() {
		ServiceResult result = new ServiceResult();
		result.addMessage(MessageCodes.EXAMPLE, null, Severity.WARN);
		result.addMessage(MessageCodes.EXAMPLE, null, new Severity(1, "X"));
		// Neither a warning nor a severity built with level 1 puts the result in error.
		assertTrue(result.isOk());
		// The one-argument form adds the message at a severity that makes the result in error.
		result.addMessage(MessageCodes.EXAMPLE);
		assertTrue(result.isInError());
		assertNull(result.getObject(0));
	}

	/** Exposes the wrapping of a service's failures. */
	static class Service extends BusinessService {
		MetException fail(Throwable t) {
			// Passes "find" as the operation name, which appears in the wrapped message.
			return processException("find", t);
		}
	}

	@Test
	public void businessServiceWrapsFailuresOnce() {
		Service service = new Service();
		BusinessServiceException own = new BusinessServiceException("own");
		// An exception already of the service's own type comes back unchanged, not wrapped a
		// second time.
		assertSame(own, service.fail(own));
		RuntimeException cause = new RuntimeException("boom");
		MetException wrapped = service.fail(cause);
		assertTrue(wrapped instanceof BusinessServiceException);
		assertSame(cause, wrapped.getNestedException());
		// The message ends with the operation name and then the cause's toString.
		assertTrue(wrapped.getMessage().endsWith("->find : java.lang.RuntimeException: boom"));
	}
}
