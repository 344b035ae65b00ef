/*
 * An action any user may run. validate reports an empty name or a quantity that is not a positive
 * integer, binding each message to its field's class. perform stores an informational confirmation
 * in messages and returns to the order page.
 */
package com.quaronor.example;

import com.quaronor.core.mvc.FieldUtility;
import com.quaronor.core.mvc.ui.ActionBase;
import com.quaronor.core.mvc.ui.ActionTarget;
import com.quaronor.core.mvc.ui.ActionTargetBase;
import com.quaronor.message.Message;
import com.quaronor.message.MessageBase;
import com.quaronor.message.Severity;

import java.util.ArrayList;
import java.util.List;

/** Takes an order of a quantity for a customer; open to anyone. */
public class OrderAction extends ActionBase {

	public CustomerName name;
	public Quantity quantity;

	public boolean requiresAuthentication() {
		return false;
	}

	public Message[] validate() {
		List errors = new ArrayList();
		// Both checks always run, so a request with neither field filled gets two messages: name
		// first, then quantity.
		if (!FieldUtility.isStringFieldPopulated(name))
			errors.add(new MessageBase("Please enter your name.", null, CustomerName.class));
		if (!FieldUtility.isPositiveInteger(quantity))
			errors.add(new MessageBase("Please enter a quantity above 0.", null, Quantity.class));
		return getMessageArray(errors);
	}

	public ActionTarget perform() {
		// The arguments fill {0} and {1}, so a quantity of 3 for Alice reads "Ordered 3 for
		// Alice."
		messages = new Message[] {new MessageBase("Ordered {0} for {1}.",
			new Object[] {quantity.getAsText(), name.getAsText()}, Severity.INFO)};
		return new ActionTargetBase("/order.jsp");
	}
}
