/*
 * Accepts one uploaded file from anyone. validate fails only when the file field is unpopulated.
 * perform reads the field's value as a MultipartRequest.File, reports the file name, byte count
 * and sender name, and returns a null target.
 */
package com.quaronor.example;

import com.quaronor.core.mvc.FieldUtility;
import com.quaronor.core.mvc.ui.ActionBase;
import com.quaronor.core.mvc.ui.ActionTarget;
import com.quaronor.core.mvc.ui.MultipartRequest;
import com.quaronor.message.Message;
import com.quaronor.message.MessageBase;
import com.quaronor.message.Severity;

/** Receives one uploaded file and reports its name and size. */
public class UploadAction extends ActionBase {

	public UploadFile file;
	public CustomerName name;

	public boolean requiresAuthentication() {
		return false;
	}

	public Message[] validate() {
		// A populated field gives null, not an empty array, as the no-errors result.
		if (FieldUtility.isFieldPopulated(file)) return null;
		return new Message[] {new MessageBase("Please choose a file.", null, UploadFile.class)};
	}

	public ActionTarget perform() {
		MultipartRequest.File upload = (MultipartRequest.File) file.getValue();
		// The size is the length of the whole byte array, so a 2048-byte upload reports "(2048
		// bytes)".
		messages = new Message[] {new MessageBase("Received {0} ({1} bytes) from {2}.",
			new Object[] {upload.getFileName(), String.valueOf(upload.getBytes().length), name.getAsText()}, Severity.INFO)};
		return null;
	}
}
