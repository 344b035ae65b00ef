package com.quaronor.core.mvc.ui;

import com.quaronor.exception.MetException;
import com.quaronor.message.Message;

/**
 * Unit of work run by HttpAdapter: fields are bound first, then validate(), then perform() only
 * when no messages exist yet.
 */
public interface Action {

	/**
	 * Performs business logic defined in the action and returns the ActionTarget where
	 * response will be directed.
	 *
	 * @throws MetException
	 */
	public ActionTarget perform() throws MetException;


	/**
	 * Validates data necessary to perform this action and returns the array of messages
	 *
	 * @throws MetException
	 */
	public Message[] validate() throws MetException;

	/**
	 * Gets messages after perform() is called
	 */
	public Message[] getMessages();

	/**
	 * Returns true if authentication required
	 */
	public boolean requiresAuthentication();
}
