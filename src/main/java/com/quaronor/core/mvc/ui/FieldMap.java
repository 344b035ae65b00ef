/*
 * Describes one form value: the PropertyEditor class converting it, request or session scope, and
 * its key. DefaultFieldMap instances register themselves when built, so ActionMapBase finds them
 * by a field's type, and HttpAdapter uses key and scope for parameters and attributes.
 */
package com.quaronor.core.mvc.ui;

import com.quaronor.util.system.Log;

import java.beans.PropertyEditor;
import java.util.HashMap;

public interface FieldMap {

	Class getType();


	Scope getScope();


	String getKey();


	FieldRule[] getRules();


	/**
	 * Its two instances are compared by identity with ==.
	 */
	public static final class Scope {

		// instances to represent session and request scope
		public static final Scope REQUEST = new Scope();
		public static final Scope SESSION = new Scope();
	}


	class DefaultFieldMap implements FieldMap {

		static HashMap map = new HashMap();

		Class clazz;
		Scope scope;
		String key;
		FieldRule[] rules;

		public DefaultFieldMap(PropertyEditor field, Scope scope) {
			this(field, scope, null);
		}

		public DefaultFieldMap(PropertyEditor field, Scope scope, FieldRule[] rules) {
			this.clazz = field.getClass();
			this.scope = scope;
			this.rules = rules;
			key = getKey(clazz);
			map.put(key, this);
			Log.info(this, "Creating Field Map: " + key);
		}

		/**
		 * Matches on simple class name only, so same-named editors in different packages share one
		 * entry, the last built winning; null if none registered.
		 */
		public static FieldMap getInstance(Class clazz) {
			String name = clazz.getName();
			name = name.substring(name.lastIndexOf('.')+1);
			return (FieldMap) map.get(name);
		}

		public static String getKey(Class field) {

			String key = field.getName();

			key = key.substring(key.lastIndexOf('.')+1);

			return key;
		}

		@Override
		public String toString() {
			return key;
		}

		public Class getType() {
			return clazz;
		}

		public Scope getScope() {
			return scope;
		}

		public String getKey() {
			return key;
		}

		public FieldRule[] getRules() {
			return rules;
		}
	}
}
