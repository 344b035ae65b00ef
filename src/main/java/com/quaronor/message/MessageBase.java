/*
 * Holds one message, given either as a lookup code or as literal text, together with optional
 * format arguments, a severity and the field classes and list index it applies to. Every
 * constructor passes its values to setInternal, so all of them share one validation path and one
 * severity default. setInternal rejects any field class that is not FieldBase or a subtype, and
 * severity stays ERROR unless a non-null one is given. isCoded tells MessageResource.decodeMessage
 * whether to look the code up or to use the stored text.
 */
package com.quaronor.message;

import com.quaronor.core.mvc.FieldBase;
import com.quaronor.data.DataObject;

/**
 * Basic Message implementation supports coded, hardcoded and parameterized
 * messages.
 */
public class MessageBase implements Message, DataObject {
    /**
     * Null when the message is not tied to a field; once set, every element has passed the
     * FieldBase check in setInternal.
     */
    private Class[] fieldTypes = null;
    /**
     * Boxed so that null can mean no index; the int constructors always give a non-null value.
     */
    private Integer index = null;
    private MessageCode code = null;
    private Object[] messageArgs = null;
    /**
     * Kept when a constructor passes no severity, since setInternal only overwrites it with a
     * non-null value.
     */
    private Severity severity = Severity.ERROR;
    private String messageText = null;

    public MessageBase(MessageCode code) {
        setInternal(code, null, null, null, null, null);
    }

    public MessageBase(MessageCode code, Object[] messageArgs) {
        System.out.println("in this method" + code +  "values are : " + (messageArgs == null ? 0 : messageArgs.length));
        setInternal(code, null, messageArgs, null, null, null);
    }

    public MessageBase(MessageCode code, Object[] messageArgs, Severity severity) {
        setInternal(code, null, messageArgs, null, null, severity);
    }

    public MessageBase(MessageCode code, Object[] messageArgs, Class fieldType) {
        setInternal(code, null, messageArgs, new Class[]{fieldType}, null, null);
    }

    public MessageBase(MessageCode code, Object[] messageArgs, Class fieldType, int index) {
        setInternal(code, null, messageArgs, new Class[]{fieldType}, new Integer(index), null);
    }

    public MessageBase(MessageCode code, Object[] messageArgs, Class[] fieldTypes) {
        setInternal(code, null, messageArgs, fieldTypes, null, null);
    }

    public MessageBase(MessageCode code, Object[] messageArgs, Class[] fieldTypes, int index) {
        setInternal(code, null, messageArgs, fieldTypes, new Integer(index), null);
    }

    /**
     * No format arguments, so decodeMessage returns the looked-up text as is, without
     * MessageFormat substitution.
     */
    public MessageBase(MessageCode code, Class fieldType, int index) {
        setInternal(code, null, null, new Class[]{fieldType}, new Integer(index), null);
    }

    /**
     * The text constructors leave code null, so isCoded is false and decodeMessage uses
     * messageText directly.
     */
    public MessageBase(String messageText) {
        setInternal(null, messageText, null, null, null, null);
    }

    public MessageBase(String messageText, Object[] messageArgs) {
        setInternal(null, messageText, messageArgs, null, null, null);
    }

    public MessageBase(String messageText, Object[] messageArgs, Severity severity) {
        setInternal(null, messageText, messageArgs, null, null, severity);
    }

    public MessageBase(String messageText, Object[] messageArgs, Class fieldType) {
        setInternal(null, messageText, messageArgs, new Class[]{fieldType}, null, null);
    }

    public MessageBase(String messageText, Object[] messageArgs, Class fieldType, int index) {
        setInternal(null, messageText, messageArgs, new Class[]{fieldType}, new Integer(index), null);
    }

    public MessageBase(String messageText, Class fieldType, int index) {
        setInternal(null, messageText, null, new Class[]{fieldType}, new Integer(index), null);
    }

    public MessageBase(String messageText, Object[] messageArgs, Class[] fieldTypes) {
        setInternal(null, messageText, messageArgs, fieldTypes, null, null);
    }

    public MessageBase(String messageText, Object[] messageArgs, Class[] fieldTypes, int index) {
        setInternal(null, messageText, messageArgs, fieldTypes, new Integer(index), null);
    }

    public MessageBase(String messageText, Class[] fieldTypes, int index) {
        setInternal(null, messageText, null, fieldTypes, new Integer(index), null);
    }

    /**
     * Assigns code, text and args before it checks the field types, but a failed check throws out
     * of the constructor, so no object is produced.
     */
    private void setInternal(MessageCode code, String messageText, Object[] messageArgs, Class[] fieldTypes, Integer index, Severity severity) {
        this.code = code;
        this.messageText = messageText;
        this.messageArgs = messageArgs;
        if (fieldTypes != null) {
            for (int i = 0; i < fieldTypes.length; i++) {
                Class fieldType = fieldTypes[i];

                // Accepts FieldBase itself or any subclass; for example, String.class throws. A
                // null element makes isAssignableFrom throw NullPointerException.
                if (!FieldBase.class.isAssignableFrom(fieldType)) {
                    throw new IllegalArgumentException("MessageBase fieldType parameter: "+fieldType+" not assignable from FieldBase");
                }
            }
            // Stores the caller's array itself, so later changes to that array show through
            // getFieldTypes.
            this.fieldTypes = fieldTypes;
        }
        this.index = index;
        // Null here comes from every constructor that takes no severity, which is how they get
        // ERROR.
        if (severity != null)
            this.severity = severity;
    }

    /**
     * Getter for code, the MessageCode
     */
    public MessageCode getCode() {
        return (code);
    }

    public String getMessageText() {
        return (messageText);
    }

    public Object[] getMessageArgs() {
        return (messageArgs);
    }

    /**
     * Setter for code, the MessageCode
     */
    public void setCode(MessageCode code) {
        // Passing null makes the message uncoded, so decoding falls back to messageText.
        this.code = code;
    }

    /**
     * Setter for messageArgs
     */
    public void setMessageArgs(Object[] messageArgs) {
        this.messageArgs = messageArgs;
    }

    public Severity getSeverity() {
        return severity;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public Class[] getFieldTypes() {
        return fieldTypes;
    }

    public Integer getFieldIndex() {
        return index;
    }

    // TODO could improve robustness by also checking messageText
    public boolean isCoded() {
        // True whenever a code is set, even if messageText is also set; decodeMessage then uses
        // only the code lookup.
        return (code != null);
    }
}
