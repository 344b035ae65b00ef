/*
 * Builds random strings by drawing each character uniformly from a palette, by default the letters
 * a to z. One Random is shared by all calls.
 */
package com.quaronor.util;

import java.util.Random;

/**
 * Utility class offering various random String functions
 */
public class RandomStringGenerator {
    
    private final static String BASE_PALETTE = "abcdefghijklmnopqrstuvwxyz";
    private final static Random random = new Random();
    
    public final static String generateString(final int length) {
        return generateString(length, BASE_PALETTE);
    }
    
    public final static String generateString(final int length, final String palette) {
        StringBuffer result = new StringBuffer(length);
        for(int i = 0; i < length; ++i) {
            // With a positive length, an empty palette makes nextInt throw. A length of zero
            // returns an empty string.
            int charIndex = random.nextInt(palette.length());
            result.append(palette.charAt(charIndex));
        }
        return result.toString();
    }
}
