package com.quaronor.core.mvc.ui;

import com.quaronor.exception.MetException;
import com.quaronor.message.Message;

import java.util.List;

public abstract class ActionBase implements Action {

	protected Message[] messages = null;
	/**
	 * validates information and returns the array of messages
	 *
	 * @throws MetException
	 */
	public Message[] validate() throws MetException {
		// do nothing by default
		return null;
	}


	public Message[] getMessages() {
		return messages;
	}


	/**
	 * Actions require a remote user by default; override to return false to skip that check in
	 * dispatch.
	 */
	public boolean requiresAuthentication() {
		return true;
	}


	/**
	 * Gives null rather than an empty array for a null or empty list, matching the
	 * null-means-no-messages convention.
	 */
	protected Message[] getMessageArray(List messages) {
		if (messages == null || messages.isEmpty()) return null;
		return (Message[]) (messages.toArray(new Message[messages.size()]));
	}
}
