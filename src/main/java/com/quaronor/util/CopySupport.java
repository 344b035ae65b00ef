package com.quaronor.util;

import com.quaronor.core.mvc.FieldBase;
import com.quaronor.util.system.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Utility class used for copying
 * object properties
 */
public class CopySupport {

    /**
     * Copies the FieldBase (and FieldBase array) fields of source into the
     * target field of the same type, cloning each value. Where the target has
     * several fields of that type, the one of the same name is taken.
     * Does nothing if source or target is null.
     *
     * @param source the source object, can contain null members
     * @param target the target object
     */
    public static final void fieldBasedCopy(final Object source, final Object target) {
        if(source == null || target == null)
            return;

        Class sourceClass = source.getClass();
        Field[] sourceFields = sourceClass.getDeclaredFields();
        for(int i = 0; i < sourceFields.length; ++i) {
            copyIfValid(source, sourceFields[i], target);
        }
    }

    /**
     * Instantiates resultClass and performs a field based copy from source into it.
     * Returns null if resultClass cannot be instantiated
     *
     * @param source the source of the copy operation, can contain null members
     * @param resultClass the target class, same rules as {@link #fieldBasedCopy(Object, Object)}
     *
     * @return the result of the copy operation or null if instantiation failed
     */
    public static final Object fieldBasedCopy(final Object source, final Class resultClass) {
        Object result = null;
        // instantiate default constructor
        try {
            result = resultClass.newInstance();
        } catch(Exception e) {
            Log.error(CopySupport.class, "Unable to instantiate result class: " + resultClass, e);
        }
        fieldBasedCopy(source, result);

        return result;
    }

    /**
     * Will do fieldBasedCopy on a list of objects.
     * Go through the source list and instatntiate a copy of objects based on this
     */
    public static final Object[] fieldBasedCopy(final Object[] source, final Class resultClass) {
        Object[] result = (Object[])Array.newInstance(resultClass, source.length);
        for(int i = 0; i < source.length; ++i) {
            result[i] = fieldBasedCopy(source[i], resultClass);
        }
        return result;
    }

    private static void copyIfValid(
            final Object source, final Field sourceField, final Object target) {

        // is the field a subclass of FieldBase?
        Class fieldClass = sourceField.getType();
        boolean isArray = false;

        if(FieldBase.class.isAssignableFrom(fieldClass) ||
                (isArray = FieldBase[].class.isAssignableFrom(fieldClass))) {
            try {
                Field targetField = getDeclaredField(target.getClass(), fieldClass, sourceField.getName());
                if(targetField != null) {
                    Object fieldContent = sourceField.get(source);
                    Object clonedContent = null;
                    if(fieldContent != null) {
                        clonedContent = isArray ? cloneArray((FieldBase[])fieldContent) : ((FieldBase)fieldContent).clone();
                    }
                    targetField.set(target, clonedContent);
                }
            } catch(IllegalAccessException iae) {
                Log.error(CopySupport.class, "Unable to copy field: " + sourceField.getName(), iae);
            }
        }
    }

    private static Field getDeclaredField(Class targetClass, Class fieldClass, String name) {
        Field[] targetFields = targetClass.getDeclaredFields();
        Field firstField = null;

        for(int i = 0; i < targetFields.length; ++i) {
            Field currentField = targetFields[i];
            if(currentField.getType() == fieldClass) {
                if(currentField.getName().equals(name))
                    return currentField;
                if(firstField == null)
                    firstField = currentField;
            }
        }
        return firstField;
    }

    private static FieldBase[] cloneArray(final FieldBase[] sourceArray) {
        FieldBase[] result = (FieldBase[])Array.newInstance(
            sourceArray.getClass().getComponentType(), sourceArray.length);

        for(int i = 0; i < result.length; ++i) {
            result[i] = sourceArray[i] == null ? null : (FieldBase)sourceArray[i].clone();
        }

        return result;
    }


}
