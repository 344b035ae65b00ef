package com.quaronor.message;

/**
 * All Messages and Messages implementations must implement this interface
 * Any framework component using messages supports Message.
 * 
 * <P>
 * 
 * The use of Messages implements:
 * <UL>
 * <LI> isolation of Message definition issues
 * <LI> supports I18N and L10N with different Message look-up strategies
 * <LI> supports decoupling of look-up information from components
 * </UL>
 */
public interface Message {
    /**
     * Getter for code, the MessageCode
     */
    public MessageCode getCode();

    /**
     * Arguments substituted into the message text with MessageFormat when it is decoded; null
     * means the text is used exactly as it stands.
     */
    public Object[] getMessageArgs();

    /**
     * Decides whether a ServiceResult counts as in error; only the shared Severity.ERROR constant
     * does.
     */
    public Severity getSeverity();

    /**
     * There are some cases where a code which is independent of localisation is
     * not possible, hence nullable.
     */
    public String getMessageText();

    /**
     * The classes which are the parent data entry class for this message (if any (null if none)).
     *
     * @return FieldType of the classes to which this message applies
     */
    public Class[] getFieldTypes();

    /**
     * Index into a collection or other indexed structure - typically used where duplicate data objects for
     * the type are in a list etc and data index identifies which one this message applies to
     * NOTE: can only be non-null if fieldType is not null
     */
    public Integer getFieldIndex();

    /**
     * Is the message coded (i.e. the code is not null or not).
     * If not coded the messageText field contains message to print (hardcoded)
     */
    public boolean isCoded();
}
