package com.quaronor.util;

import java.util.Base64;

/**
 * Encodes bytes as Base64 text.
 */
public class Base64Encoder {

    public String encodeBuffer(byte[] buffer) {
        return Base64.getEncoder().encodeToString(buffer);
    }
}
