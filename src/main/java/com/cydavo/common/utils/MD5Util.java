/*
 * Hashes a string with the platform MD5 digest and writes the 16 result bytes as hex, two digits
 * per byte; the instance method only forwards to the static one, so both give the same text for
 * the same input.
 */
package com.cydavo.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of text, as 32 lowercase hex digits.
 */
public class MD5Util {

    public String getMD5ofStr(String text) {
        return md5Hex(text);
    }

    /** The text is read as UTF-8; null counts as empty text. */
    public static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xf after the shift drops the sign bits a negative byte carries, so
                // byte -1 (0xff) gives "f" then "f"; writing both nibbles of every byte keeps
                // leading zeros, as 0x0a gives "0a".
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
