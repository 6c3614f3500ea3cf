/*
 * Digits, then uppercase, then lowercase, so index 10 is 'A' and 36 is 'a'.
 */
package encoding;

public class Alphabet {
    /**
     * The base62 alphabet.
     */
    public static final char[] ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
}
