package com.quaronor.message;

/**
 * A location for message codes
 */
public interface MessageCodes {
    /**
     * Looked up under the key com.quaronor.message.MessageCode.Example.
     */
    public static final MessageCode EXAMPLE = new MessageCode("Example");
}
