package com.quaronor.util;

import com.quaronor.util.system.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * A utility class to encrypt textual information
 */
public class EncryptionUtility {

    protected final static String DEFAULT_ALGORITHM = "SHA"; // default
        // algorithm
    protected final static char LEFT_ENCLOSER = '{';
    protected final static char RIGHT_ENCLOSER = '}';

    /**
     * Produces the Base64 encoded hash value of the upper-cased
     * plaintext using the given message digest.
     *
     * @param md the message digest to use for the hash calculation
     * @param plaintext the String for which the hash value should be calculated
     */
    static String hash(MessageDigest md, String plaintext) {
        return Base64.getEncoder().encodeToString(md.digest(plaintext.toUpperCase().getBytes()));
    }

    /**
     * This method can be used to encrypt a String using a certain
     * message digest. The Base64 encoded hash value is prefixed
     * with the algorithm name enclosed in braces.
     *
     * @param md the message digest to use for the hash calculation
     * @param plaintext the String for which the hash value should
     * be calculated
     */
    static String hashWithAlgorithm(MessageDigest md, String plaintext) {
        return (LEFT_ENCLOSER + md.getAlgorithm() + RIGHT_ENCLOSER +
                EncryptionUtility.hash(md, plaintext));
    }

    /**
     * This method can be used to produce a hash based on the default
     * algorithm specified in {@link #DEFAULT_ALGORITHM}.
     *
     * @param plaintext the String for which the hash value should be calculated
     * @throws RuntimeException if the algorithm hasn't been found
     */
    public static String hashWithAlgorithm(String plaintext) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(DEFAULT_ALGORITHM);
        } catch( NoSuchAlgorithmException e ) {
            throw new RuntimeException("Unable to retrieve algorithm: " + DEFAULT_ALGORITHM);
        }
        return EncryptionUtility.hashWithAlgorithm(md, plaintext);
    }

    /**
     * Looks for a left brace and a right brace at the beginning of a
     * String and returns the message digest for the algorithm between
     * them if a prefixed algorithm has been found.
     *
     * @param input the String that may be prefixed by a digest algorithm
     * between left and right braces.
     *
     */
    public static MessageDigest extractMessageDigest(String input) {
        if( input != null ) {
            int right = input.indexOf(RIGHT_ENCLOSER);
            if( right > 0 && input.charAt(0) == LEFT_ENCLOSER ) {
                String algorithm = input.substring(1, right);
                try {
                    return MessageDigest.getInstance(algorithm.toUpperCase());
                } catch( NoSuchAlgorithmException e ) {
                    Log.error(EncryptionUtility.class,
                            "Digest algorithm \"" + algorithm + "\" not found");
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns the part of the String after the first right brace,
     * or the input unchanged if there is none.
     *
     * @param input the String that may be prefixed by a digest algorithm
     * between left and right braces.
     *
     */
    public static String extractText(String input) {
        if( input != null ) {
            int right = input.indexOf(RIGHT_ENCLOSER);
            if( right > 0 ) {
                return input.substring(right + 1);
            }
        }
        return input;
    }

    public static boolean isEncrypted(String input) {
        return (EncryptionUtility.extractMessageDigest(input) != null);
    }

    /**
     * This main method can be used to encrypt a String with an
     * algorithm of choice. If no algorithm is specified, the default
     * algorithm "SHA" is used.
     *
     * <p>Usage: call this method with the algorithm of choice as
     * argument, and enter plaintext passwords on the console after
     * that. Entering "exit" (any case) or end of input terminates
     * the program.
     */
    public static void main(String[] args) throws java.io.IOException {

        String algorithm = DEFAULT_ALGORITHM;

        if( args.length >= 1 ) {
            algorithm = args[0];
        }

        algorithm = algorithm.toUpperCase();

        BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
        MessageDigest md = null;
        String prefix = null;

        try {
            md = MessageDigest.getInstance(algorithm);
        } catch( NoSuchAlgorithmException e ) {}

        if( md == null ) {
            System.err.println("Error: unknown algorithm \"" + algorithm + "\"");
            System.exit(1);
        }

        System.err.println("Enter plaintext passwords, separated by newlines.");

        String plaintext;

        while ((plaintext = r.readLine()) != null &&
                !plaintext.equalsIgnoreCase("exit")) {

            String passwd = EncryptionUtility.hashWithAlgorithm(md, plaintext);
            System.out.println(passwd);
            if( System.out.checkError() ) {
                throw new java.io.IOException("output error");
            }
        }

        r.close();
        System.out.println("Exiting...");
    }
}
