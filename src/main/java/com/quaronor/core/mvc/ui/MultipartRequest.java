package com.quaronor.core.mvc.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * A multipart/form-data request body: form fields as Strings and uploaded files as
 * MultipartRequest.File, each kept under its field name in the order sent.
 */
public class MultipartRequest {

	private HashMap parameters = new HashMap();

	/**
	 * An uploaded file: the name the browser gave, its content type and its bytes.
	 */
	public static class File {
		private String fileName;
		private String contentType;
		private byte[] bytes;

		File(String fileName, String contentType, byte[] bytes) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}

		public String getFileName() {
			return fileName;
		}

		public String getContentType() {
			return contentType;
		}

		public byte[] getBytes() {
			return bytes;
		}
	}

	public void setRequest(HttpServletRequest request) throws FileUploadException {
		try {
			Iterator items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request).iterator();
			while (items.hasNext()) {
				FileItem item = (FileItem) items.next();
				Vector values = (Vector) parameters.get(item.getFieldName());
				if (values == null) {
					values = new Vector();
					parameters.put(item.getFieldName(), values);
				}
				if (item.isFormField()) values.add(item.getString("UTF-8"));
				else values.add(new File(item.getName(), item.getContentType(), item.get()));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new FileUploadException(e.getMessage(), e);
		}
	}

	/**
	 * Null when nothing was sent under the name.
	 */
	public Object[] getParameterValues(String name) {
		Vector values = (Vector) parameters.get(name);
		return (values == null) ? null : values.toArray();
	}
}
