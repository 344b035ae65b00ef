/*
 * The constructor registers Reloadable subclasses, derives className, and then calls load. load
 * gets Properties from the subclass's loadProperties and assigns each matching field or the
 * "**Undefined" default. It then writes each value back and passes the set to saveProperties. load
 * runs during construction, so subclass overrides must depend only on state this constructor has
 * already set. reloadProperties calls reload on each registered instance.
 */
package com.quaronor.util.properties;

import com.quaronor.util.ClassName;
import com.quaronor.util.log.Traceable;
import com.quaronor.util.system.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.Vector;

/**
 * Populates the public static non-final String fields of a subclass from
 * properties keyed by "classname.FIELDNAME". Reloadable instances are
 * registered so they can all be reloaded together.
 */

public abstract class PersistentProperties implements Traceable {

	/**
	 * Created by the first constructor call, then shared by all subclasses.
	 */
	static Vector reloadableProperties = null;

	protected String className;
	protected String packageName;

	protected PersistentProperties() {
        if (PersistentProperties.reloadableProperties == null) {
            PersistentProperties.reloadableProperties = new Vector();    
        }
		if (this instanceof Reloadable) {
			PersistentProperties.reloadableProperties.add(this);
		}
		this.className = ClassName.shortNameLowerCase(this);

		this.load();
	}

	protected void load() {
		try {
			Properties props = this.loadProperties();

			Field[] fields = this.getClass().getFields();
			Field field = null;

			for (int i = 0; i < fields.length; i++) {
				field = fields[i];

				if (field.getType() == String.class
						&& Modifier.isStatic(field.getModifiers())
						&& !Modifier.isFinal(field.getModifiers())
				) {
					String key = this.className + "." + fields[i].getName();
					String val = props.getProperty(key, "**Undefined");
					// The field is static, so the instance argument is ignored and the value is
					// shared by the whole class.
					fields[i].set(this, val);

					// Writing each value back means saveProperties receives every field key,
					// defaults included.
					props.setProperty(key, val);

					Log.info(this, "[" + key + "]" + val);

				} // end if
			} // end for

			this.saveProperties(props);
		} catch (Exception e) {
            Log.error(this, e.getMessage(), e);
        }
        
	}
    
    
    protected abstract Properties loadProperties();
    
    public final static void reloadProperties() {
        for (int i=0; i<PersistentProperties.reloadableProperties.size(); i++) {
            Reloadable properties = (Reloadable) PersistentProperties.reloadableProperties.elementAt(i);
            properties.reload();
           
        }
    }
    
    protected abstract void saveProperties(Properties props);

}
