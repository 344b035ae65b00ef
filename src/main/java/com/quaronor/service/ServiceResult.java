/*
 * Carries a service's output as a list of DataObjects and a list of Messages. The addMessage
 * overloads build MessageBase instances, so the FieldBase check and the ERROR default apply to
 * them. isInError scans the messages for ERROR severity, and isOk and toString derive their status
 * from it. Both lists start empty, and the setters replace them whole.
 */
package com.quaronor.service;

import com.quaronor.data.DataObject;
import com.quaronor.message.Message;
import com.quaronor.message.MessageBase;
import com.quaronor.message.MessageCode;
import com.quaronor.message.Severity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Result object for use by Services.
 * <p>
 * Only restrict is adherence to DataObject interface for serialization etc
 */
public class ServiceResult implements DataObject {
    /**
     * Read by index through getObject; index 0 is the object given to the one-argument
     * constructor.
     */
    private List objects = new ArrayList();
    private List messages = new ArrayList();

    public ServiceResult() {
    }

    public ServiceResult(DataObject object) {
        addObject(object);
    }

    /**
     * Message add convenience methods
     */
    public void addMessage(MessageCode code) {
        this.messages.add(new MessageBase(code));
    }

    public void addMessage(MessageCode code, Object[] messageArgs)
    {
        this.messages.add(new MessageBase(code, messageArgs));
    }

    public void addMessage(MessageCode code, Object[] messageArgs, Severity severity)
    {
        this.messages.add(new MessageBase(code, messageArgs, severity));
    }

    public void addMessage(MessageCode code, Object[] messageArgs, Class fieldType) {
        this.messages.add(new MessageBase(code, messageArgs, fieldType));
    }

    /**
     * If MessageBase rejects the field class, its IllegalArgumentException is thrown before add,
     * so the message list is left unchanged.
     */
    public void addMessage(MessageCode code, Object[] messageArgs, Class fieldType, int index)
    {
        this.messages.add(new MessageBase(code, messageArgs, fieldType, index));
    }

    public void addMessage(MessageCode code, Object[] messageArgs, Class[] fieldTypes)
    {
        this.messages.add(new MessageBase(code, messageArgs, fieldTypes));
    }

    public void addMessage(MessageCode code, Object[] messageArgs, Class[] fieldTypes, int index)
    {
        this.messages.add(new MessageBase(code, messageArgs, fieldTypes, index));
    }

    public void addMessage(MessageCode code, Class fieldType, int index) {
        this.messages.add(new MessageBase(code, fieldType, index));
    }

    public void addObject(DataObject newObject) {
        this.objects.add(newObject);
    }

    public List getMessages() {
        return this.messages;
    }

    /**
     * For use by JSP calls etc
     */
    public Message[] getMessagesAsArray() {
        // toArray fills the presized array and returns it; the null branch applies only after
        // setMessages(null).
        return this.messages == null ? null : (Message[]) this.messages.toArray(new Message[this.messages.size()]);
    }

    public List getObjects() {
        return this.objects;
    }

    /**
     * An error severity message occurred
     */
    public boolean isInError() {
        // Stops at the first ERROR message; an empty list gives false, so isOk is true.
        for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
            Message message = (Message) iterator.next();

            if (isMessageInError(message))
                return true;
        }

        return false;
    }

    public boolean isOk() {
        return !isInError();
    }

    /**
     * TODO Message Handling - Classification at least by severity
     */
    static boolean isMessageInError(Message message) {
        // Compares by reference with the shared ERROR constant, so WARN, INFO and AUDIT are not
        // errors, and neither is a separately built Severity(1, "X").
        return ((message.getSeverity() == Severity.ERROR));
    }

    /**
     * Is it so critical that it is NOT recoverable, app may want to fail
     */
    static boolean isMessageCritical(Message message) {
        // Always false, so no message is ever treated as critical.
        return (false);
    }

    public DataObject getObject(int index)
    {
        // size >= index + 1 means index < size; for example, with two objects, index 1 gives the
        // second object and index 2 gives null.
        if ((this.objects != null) && (this.objects.size() >= index + 1)) {
            return (DataObject) this.objects.get(index);
        }

        return null; // TODO maybe throw MetException
    }

    public DataObject getObject() {
        // Gives the first object, or null when none was added.
        return getObject(0);
    }

    // Sets
    public void setMessages(List newMessages) {
        this.messages = newMessages;
    }

    public void setObjects(List newObjects) {
        this.objects = newObjects;
    }

    public String toString() {
        // Calls isOk, so building the string scans every message.
        return new StringBuffer("RESULT: ").append(isOk() ? "OK" : "In Error").append(" Object Count: ").append(this.objects.size()).toString();
    }
}
