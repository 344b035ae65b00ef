/*
 * Counts the detail components of each queued message and writes each one to the trace with its
 * running number. The file and message hooks do nothing, and processDetail accepts every segment.
 */
package com.quaronor.example;

import com.quaronor.core.messaging.Message;
import com.quaronor.core.messaging.file.FileProcessor;
import com.quaronor.framework.mvc.Segment;

/** A queue listener that counts and traces the lines of each file. */
public class LineCountProcessor extends FileProcessor {

	public void processMsgComponent(String component) {
		// Start and end markers go to the message set-up and tear-down, so they are never counted
		// as lines.
		if (Message.START_MESSAGE.equals(component)) initialiseMessage();
		else if (Message.END_MESSAGE.equals(component)) terminateMessage();
		else {
			detailsRead++;
			trace("Line " + detailsRead + ": " + component);
		}
	}

	protected void processFileHeader(Segment msgHeader) {
	}

	protected void processFileTrailer(Segment msgTrailer) {
	}

	protected void processMsgHeader() {
	}

	protected void processMsgTrailer() {
	}

	protected boolean processDetail(Segment detail) {
		return true;
	}
}
