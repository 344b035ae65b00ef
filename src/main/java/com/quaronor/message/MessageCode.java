package com.quaronor.message;

/**
 * MessageCode provides a single key definition which is extended for attaching other class loader scoped information to
 * be used during Message information look-up.
 * <p>
 * The developer or deployer needs to understand the look-up strategy to understand what
 * specific form of context and keys etc are in use .
 * <p>
 *
 */
public class MessageCode {
    /**
     * Holds the full key with the class name prefix already applied, not the bare suffix.
     */
    private String code;

    /**
     * Create a message code with code = getCode(codeSuffix)
     * @param codeSuffix
     */
    public MessageCode(String codeSuffix) {
        code = getCode(codeSuffix);
    }

    /**
     * The minimum form of information to encode.
     * <p>
     * Should be overridden to add additional information such as context and scope if required
     */
    public String getCode() {
        return (code);
    }

    public String toString() {
        return getCode();
    }

    /**
     * Convenience method to ensure consistent key generation across all the classes using MessageCode
     * @param codeSuffix
     * @return the complete message code
     */
    public static String getCode(String codeSuffix) {
        // Example: suffix "Example" gives "com.quaronor.message.MessageCode.Example", which is the
        // key looked up in the loaded message bundles.
        return MessageCode.class.getName()+"."+codeSuffix;
    }

}
