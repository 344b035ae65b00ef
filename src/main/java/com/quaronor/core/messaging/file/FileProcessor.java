package com.quaronor.core.messaging.file;

import com.quaronor.core.messaging.Message;
import com.quaronor.core.messaging.MessageProcessor;
import com.quaronor.framework.mvc.Segment;
import com.quaronor.util.DateDiff;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * FileProcessor handles processing of message files. Each non-empty file
 * component is passed on for processing, and running counts of the header,
 * detail and trailer records are kept for tracing.
 */
public abstract class FileProcessor extends MessageProcessor {
	/**
	 * Running count of number of message header records processed.
	 */
	protected int msgHeaderCount = 0;

	/**
	 * Running count of number of message trailer records processed.
	 */
	protected int msgTrailerCount = 0;

	/**
	 * Running count of file headers processed.
	 */
	protected int fileHeaderCount = 0;

	/**
	 * Running count of file trailers processed.
	 */
	protected int fileTrailerCount = 0;

	/**
	 * Running count of details read.
	 */
	protected int detailsRead = 0;

	/**
	 * Running count of details processed.
	 */
	protected int detailsProcessed = 0;

	/**
	 * Sub Detail Segment counter.
	 */
	protected int detailSubCount = 0;

	/**
	 * The file being processed.
	 */
	protected String filePath;

	/**
	 * @see com.quaronor.core.messaging.MessageProcessor#processMsg(com.quaronor.core.messaging.
	 * Message) FileMessage
	 */
	public void processMsg(final Message msg) {
		messageId = msg.getMessageId();
		// The cast requires a FileMessage; any other Message type throws ClassCastException before
		// anything is traced.
		filePath = ((FileMessage) msg).getAbsoluteIdPath();
		// Only componentCount is reset here. The record counts keep their values until
		// initialiseMessage is called, because processMsg never calls it.
		componentCount = 0;
		Date startDate = Calendar.getInstance().getTime();
		long startTime = startDate.getTime();
		trace("Message received [" + messageId + "]@: " + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(startDate));
		String messageComponent = msg.getNextComponent();
		// The loop ends only on a null component. Empty or control-led components are read and
		// skipped without ending it.
		while ((messageComponent != null)) {
			// skip empty components and those starting with a control character
			if ((messageComponent.length() > 0) && (Character.getType(messageComponent.charAt(0)) != Character.CONTROL)) {
				// Only components passed to processMsgComponent are counted, so componentCount can
				// be lower than the number of components read.
				componentCount++;
				processMsgComponent(messageComponent);
			}
			messageComponent = msg.getNextComponent();
		}

		Date stopDate = Calendar.getInstance().getTime();
		long stopTime = stopDate.getTime();
		trace("Process finished [" + messageId + "]@: " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(stopDate));
		String diffString = DateDiff.getDiff(startTime, stopTime, 0);
		// Only the text after the first "Weeks, " (seven characters) of the difference string is
		// traced.
		trace("   Process lapse time [" + messageId + "]: " + diffString.substring(diffString.indexOf("Weeks, ") + 7));
	}

	/**
	 * Initialise record counts to zero and prepare for processing file
	 * component.
	 */
	protected void initialiseMessage() {
		msgHeaderCount = 0;
		msgTrailerCount = 0;
		fileHeaderCount = 0;
		fileTrailerCount = 0;
		detailSubCount = 0;
		detailsRead = 0;
		detailsProcessed = 0;
	}

	/**
	 * Process file header.
	 * 
	 * @param Segment msgHeader
	 */
	protected abstract void processFileHeader(Segment msgHeader);

	/**
	 * Process file trailer.
	 * 
	 * @param Segment msgTrailer
	 */
	protected abstract void processFileTrailer(Segment msgTrailer);

	/**
	 * Process message header.
	 */
	protected abstract void processMsgHeader();

	/**
	 * Process message trailer.
	 */
	protected abstract void processMsgTrailer();

	/**
	 * Process detail record line.
	 * 
	 * @param Segment detail
	 * @return boolean true if detail processed.
	 */
	protected abstract boolean processDetail(Segment detail);

	/**
	 * Trace message details.
	 */
	protected void terminateMessage() {
		// messageId and componentCount are the values left by the last processMsg call.
		trace("Message Id[" + messageId + "]" + "Message components[" + componentCount + "]" + "Message Header records[" + msgHeaderCount + "]"
				+ "File Header records[" + fileHeaderCount + "]" + "Detail records read[" + detailsRead + "]" + "Detail records processed["
				+ detailsProcessed + "]" + "File Trailer records[" + fileTrailerCount + "]" + "Message Trailer records[" + msgTrailerCount + "]");
	}

}
