/*
 * Reads the class's configuration from a ResourceBundle at conf/ plus className and copies every
 * bundle key into a Properties object for PersistentProperties.load to map onto fields. A missing
 * bundle is logged and yields empty properties, so every field falls back to the undefined
 * default. saveProperties does nothing, so the values load applies are never written back.
 * toString lists the public static String fields through reflection.
 */
package com.quaronor.util.properties;

import com.quaronor.util.system.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Read-only configuration properties, loaded from a resource bundle under the
 * conf/ directory named after the lower-case short class name.
 */

public class ConfigurationProperties extends PersistentProperties {

	public static final String CONFIG_DIR = "conf";
	public static final String CONFIG_ROOT = CONFIG_DIR + "/";
	public static final String CONFIG_DEFAULT_ROOT = "conf_default/";

	protected ConfigurationProperties() {
	}

	protected Properties loadProperties() {
		// className comes from the PersistentProperties constructor, which runs before this is
		// called.
		String fileName = ConfigurationProperties.CONFIG_ROOT + className;
        
		Properties properties = new Properties();
		ResourceBundle bundle = null;
        try {
            bundle = ResourceBundle.getBundle(fileName);
		    for (Enumeration e=bundle.getKeys(); e.hasMoreElements();) {
			    String key = (String)e.nextElement();
			    properties.put(key, bundle.getObject(key));
		    }
        } catch (MissingResourceException e) {
            Log.error(this, "Unable to resolve file: " + fileName, e);
        } 
		return properties;
	}
    
    
    /**
     * Empty because these properties are read-only.
     */
    protected void saveProperties(Properties props) {

    }
    

	public String toString() {
		Field[] fields = this.getClass().getFields();
		String out = "";

		try {
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].getType() == String.class
                    && Modifier.isStatic(fields[i].getModifiers())) {
                    
					String key = fields[i].getName();
					String val = (String) fields[i].get(this);
					if (val == null) {
						val = "";
					} // end if
					// Values longer than 32 characters are cut to their first 32 in the listing.
					if (val.length() > 32) {
						val = val.substring(0, 32);
					} // end if
					out += "Key: " + key + ", " + "Value: " + val + "\n";
				} // end if
			} // end for
		} catch  (Exception e) {
            Log.error(this, e.getMessage(), e);
        }
		return out;
	}
}
