/*
 * Binds an action class to its inputs by reflection and registers the result in a static map under
 * the action's key. HttpAdapter finds a map through getInstance, takes a fresh action from
 * getActionInstance, fills its fields with setField and setFieldAsText, and reads them back with
 * getField. Subclasses supply the context root and controller path for the invocation paths.
 */
package com.quaronor.core.mvc.ui;

import com.quaronor.message.Message;
import com.quaronor.message.MessageBase;
import com.quaronor.message.ui.MessageResource;
import com.quaronor.util.properties.EtradeCoreConfig;
import com.quaronor.util.system.Log;

import java.beans.PropertyEditor;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Vector;

import org.apache.regexp.RE;

/**
 * General mechanism to map actions coming from the forms to properties of the machine objects.
 * Given one auxiliary class and automatic fields reflection we create mapping between
 * action property and the field which can accept this property.
 */
public abstract class ActionMapBase implements ActionMap {

	/**
	 * Registry of every constructed map, keyed by getKey; a later map with the same key replaces
	 * the earlier one.
	 */
	static HashMap map = new HashMap();
	/**
	 * Compiled once in the static block from EtradeCoreConfig.ALLOWED_CHARACTERS and shared by all
	 * maps; stays null if compilation fails.
	 */
	static RE matchIllegalChars = null;
	Class clazz;
	protected String key;

	ActionTarget defaultTarget;

	/**
	 * Keyed by FieldMap instance, since DefaultFieldMap does not override equals or hashCode; each
	 * value is the public Field to set.
	 */
	protected HashMap fields = new HashMap(); // map FieldMaps to Action fields

	FieldMap[] fieldMaps;
	FieldMap[] requiredFieldMaps;

	public ActionMapBase(Action action, ActionTarget defaultTarget, FieldMap[] required) {
		this(action, null, defaultTarget, required);
	}

	public ActionMapBase(Action action, String qualifier, ActionTarget defaultTarget, FieldMap[] required) {

		clazz = action.getClass();

		key = getKey(clazz, qualifier);

		this.defaultTarget = defaultTarget;
		requiredFieldMaps = required;

		Log.info(getClass(), "Creating Action Map: " + key);

		// getFields also returns inherited public fields; a field is skipped unless a FieldMap for
		// its editor type was constructed before this map, because getInstance otherwise returns
		// null.
		Field[] publicFields = clazz.getFields();
		Vector fmaps = new Vector();
		for (int i = 0; i < publicFields.length; i++) {
			Class clazz = publicFields[i].getType();
			if (clazz.isArray()) clazz = clazz.getComponentType();
			if (PropertyEditor.class.isAssignableFrom(clazz)) {
				FieldMap fieldMap = FieldMap.DefaultFieldMap.getInstance(clazz);
				if (fieldMap != null) {
					// Two fields of the same editor type share one FieldMap, so this map keeps
					// only the later field while fieldMaps lists that FieldMap twice.
					fields.put(fieldMap, publicFields[i]);
					fmaps.add(fieldMap);
				}
			}
		}
		fieldMaps = (FieldMap[]) fmaps.toArray(new FieldMap[fmaps.size()]);

		map.put(key, this);
	}

	/**
	 * Each call builds a new action through the public no-arg constructor; on any failure it
	 * prints the trace and returns null.
	 */
	public Action getActionInstance() {
		try {
			return (Action) clazz.newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public ActionTarget getDefaultTarget() {
		return defaultTarget;
	}

	/**
	 * Receives the name HttpAdapter takes from path info, e.g. "/LoginAction" gives "LoginAction";
	 * unknown names give null.
	 */
	public static ActionMap getInstance(String name) {
		return (ActionMap) map.get(name);
	}

	/**
	 * Simple class name plus qualifier, e.g. com.x.LoginAction with "Ajax" gives
	 * "LoginActionAjax", and with a null qualifier just "LoginAction".
	 */
	public static String getKey(Class clazz, String qualifier) {
		String key = clazz.getName();
		key = key.substring(key.lastIndexOf('.')+1);
		if (qualifier != null) key += qualifier;
		return key;
	}

	protected abstract String getContextRoot();
	protected abstract String getControllerPath();

	@Override
	public String toString() {
		return getClientInvocationPath();
	}


	public FieldMap[] getFieldMaps() {
		return this.fieldMaps;
	}
	public FieldMap[] getRequiredFieldMaps() {
		return this.requiredFieldMaps;
	}

	// set as text does not throw any exceptions for invalid data but informs customer instead
	public Message[] setFieldAsText(Action action, FieldMap fieldMap, String[] values)
		throws IllegalAccessException, InstantiationException {

		// Null values leave the field untouched; the result is null when every value converted,
		// otherwise one message per rejected value.
		Field field = (Field) fields.get(fieldMap);

		Vector errors = new Vector();

		PropertyEditor[] properties = null;

		if (values != null) {
			Class clazz = field.getType();
			boolean isArray = false;
			if (isArray = clazz.isArray()) clazz = clazz.getComponentType();
			// One fresh editor per submitted value; a null or empty value still takes a slot but
			// leaves its editor in its default state.
			properties = (PropertyEditor[]) Array.newInstance(clazz, values.length);
			for (int i = 0; i < properties.length; i++) {
				try {
					properties[i] = (PropertyEditor) clazz.newInstance();
					// this if is a check to prevent setting most of the fields with null values
				  	if (values[i] != null && values[i].length() > 0) {
						try {
							// Undoes URL encoding as UTF-8, e.g. "a%20b+c" becomes "a b c".
							values[i] = URLDecoder.decode(values[i],"UTF-8");
						} catch (UnsupportedEncodingException uee) {
							Log.info(ActionMapBase.this, "Error during decoding input: " + values[i] );
						}

						// Values over 2048 characters or matching matchIllegalChars are replaced
						// by "?" and reported instead of being converted. An RE keeps the state
						// of its match, so each value gets its own over the shared program.
						if (values[i].length()>2048 || new RE(matchIllegalChars.getProgram()).match(values[i])) {
							Log.info(ActionMapBase.this, "Unexpected data entered: " + values[i]);
							properties[i].setValue("?");
							values[i] = "?";
							throw new IllegalArgumentException("Invalid Data");
						}

						properties[i].setAsText(values[i]);

					}
				} catch (IllegalArgumentException e) {
					// Handles both the length or pattern rejection above and any refusal from
					// setAsText; the text comes from MessageResource for this editor, else the
					// exception, and array fields also record the index.
					String msg = MessageResource.getInstance().getFieldValidationMessage(properties[i]);
					if (msg == null) msg = e.toString();
					if (isArray) errors.add(new MessageBase(msg, new Object[] {values[i]}, clazz, i));
					else errors.add(new MessageBase(msg, new Object[] {values[i]}, clazz));
				}
			}

			// An array field receives every editor; a single field takes only the first, so extra
			// values are dropped.
			if (isArray) {
				field.set(action, properties);
			} else field.set(action, properties[0]);
		}

		return errors.size() == 0 ? null : (Message[]) errors.toArray(new Message[errors.size()]);
	}


	/**
	 * A null value keeps whatever the field already holds.
	 */
	public void setField(Action action, FieldMap fieldMap, Object value) throws IllegalAccessException {

		if (value != null) {
			Field field = (Field) fields.get(fieldMap);
			field.set(action, value);
		}
	}


	/**
	 * Passes raw objects to setValue with no decoding or pattern check; HttpAdapter uses it for
	 * uploaded files.
	 */
	public void setField(Action action, FieldMap fieldMap, Object[] values) throws IllegalAccessException {

		Field field = (Field) fields.get(fieldMap);

		Vector errors = new Vector();

		PropertyEditor[] properties = null;

		if (values != null) {
			Class clazz = field.getType();
			boolean isArray = false;
			if (isArray = clazz.isArray()) clazz = clazz.getComponentType();
			properties = (PropertyEditor[]) Array.newInstance(clazz, values.length);
			for (int i = 0; i < properties.length; i++) {
				try {
					properties[i] = (PropertyEditor) clazz.newInstance();
					if (values[i] != null) properties[i].setValue(values[i]);
				} catch (IllegalArgumentException e) {
					String msg = MessageResource.getInstance().getFieldValidationMessage(properties[i]);
					if (msg == null) msg = e.toString();
					if (isArray) errors.add(new MessageBase(msg, new Object[] {values[i]}, clazz, i));
					else errors.add(new MessageBase(msg, new Object[] {values[i]}, clazz));
				} catch (InstantiationException e) {
				}
			}
			if (isArray) {
				field.set(action, properties);
			} else field.set(action, properties[0]);
		}
	}


	public Object getField(Action action, FieldMap fieldMap) throws IllegalAccessException {

		Field field = (Field) fields.get(fieldMap);
		// Null when this map recorded no field for the FieldMap.
		return field != null ? field.get(action) : null;
	}


	public String getClientInvocationPath() {

		// E.g. context root "shop", controller path "ui" and key "LoginAction" give
		// "/shop/ui/LoginAction".
		return "/" + getContextRoot()
			+ "/" + getControllerPath()
			+ "/" + key;
	}

	public String getServerInvocationPath() {

		// Same path without the context root, e.g. "/ui/LoginAction", as ActionTargetBase uses for
		// forwarding.
		return "/"
			+ getControllerPath()
			+ "/" + key;
	}

	static {
		try {
			matchIllegalChars = new RE(EtradeCoreConfig.ALLOWED_CHARACTERS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
