/*
 * Describes how one action class is bound to a web request: it creates the action, lists the
 * FieldMaps carrying its inputs, reads and writes those fields, and gives the paths that invoke
 * it.
 */
package com.quaronor.core.mvc.ui;

import com.quaronor.message.Message;

public interface ActionMap {
	Action getActionInstance();


	ActionTarget getDefaultTarget();

	FieldMap[] getFieldMaps();

	FieldMap[] getRequiredFieldMaps();

	String getClientInvocationPath();


	String getServerInvocationPath();

	Message[] setFieldAsText(Action action, FieldMap fieldMap, String[] values) throws IllegalAccessException, InstantiationException;

	void setField(Action action, FieldMap fieldMap, Object value) throws IllegalAccessException;

	void setField(Action action, FieldMap fieldMap, Object[] values) throws IllegalAccessException;

	Object getField(Action action, FieldMap fieldMap) throws IllegalAccessException;
}
