/*
 * Encodes a byte array as standard Base64 text with "=" padding and no line breaks, then builds
 * the string in the given charset. The alphabet table is filled once in the static block.
 */
package com.bridetra.platform.util;

import java.io.UnsupportedEncodingException;

/**
 * 提供base64格式输出，用以输出cuid
 * 
 */
public final class TransCuid {

    /**
     * Only indexes 0 to 63 are filled. Every lookup index is cut to six bits, so the other slots
     * are never read.
     */
    private static final byte[] base64Alphabet = new byte[255];
    static {
        byte currChar = 'A';
        for (int i = 0; i < 26; i++) {
            base64Alphabet[i] = (currChar++);
        }
        currChar = 'a';
        for (int i = 26; i < 52; i++) {
            base64Alphabet[i] = (currChar++);
        }
        currChar = '0';
        for (int i = 52; i < 62; i++) {
            base64Alphabet[i] = (currChar++);
        }
        base64Alphabet[62] = '+';
        base64Alphabet[63] = '/';
    }

    /**
     * 以base64模式输出数据.
     * 
     * @param b
     *            the b
     * @param charset
     *            the charset
     * @return the string
     * @throws UnsupportedEncodingException
     *             the unsupported encoding exception
     */
    public static String trans(byte[] b, String charset)
            throws UnsupportedEncodingException {
        byte result[] = null;
        int codedCharCount = b.length * 4 / 3;
        // Sized as 4/3 of the input, plus one per 76 characters, plus 3 spare, which covers the
        // padded tail. For 5 bytes, 6 + 0 + 3 = 9 slots hold the 8 output characters.
        result = new byte[codedCharCount + (codedCharCount / 76) + 3];
        int currSize = 0;
        int j = 0;
        int n = b.length - (b.length % 3);
        for (int i = 0; i < n; i += 3) {
            // Each three-byte group becomes four six-bit indexes: byte 0's top six bits; its low
            // two with byte 1's high four; byte 1's low four with byte 2's high two; and byte 2's
            // low six.
            result[j++] = (base64Alphabet[(b[i] & 0x00ff) >> 2]);
            result[j++] = (base64Alphabet[((b[i] & 0x03) << 4)
                    | ((b[i + 1] & 0x00ff) >> 4)]);
            result[j++] = (base64Alphabet[((b[i + 1] & 0x0f) << 2)
                    | ((b[i + 2] & 0x00ff) >> 6)]);
            result[j++] = (base64Alphabet[b[i + 2] & 0x3f]);

            if ((j - currSize) % 76 == 0 && j != 0) {
                currSize++;
            }
        }
        switch (b.length % 3) {
        // One leftover byte gives two characters plus "==", and two give three plus "=". For
        // example, the single byte 0x4D yields "TQ==".
        case 1:
            result[j++] = (base64Alphabet[(b[n] & 0x00ff) >> 2]);
            result[j++] = (base64Alphabet[(b[n] & 0x03) << 4]);
            result[j++] = ('=');
            result[j++] = ('=');
            break;
        case 2:
            result[j++] = (base64Alphabet[(b[n] & 0x00ff) >> 2]);
            result[j++] = (base64Alphabet[((b[n] & 0x03) << 4)
                    | ((b[n + 1] & 0x00ff) >> 4)]);
            result[j++] = (base64Alphabet[(b[n + 1] & 0x0f) << 2]);
            result[j++] = ('=');
            break;
        default:
            break;
        }
        // Only the first j bytes are decoded, so unused spare slots never reach the string.
        return new String(result, 0, j, charset);
    }

}
