/*
 * Hashes a string with MD5 and writes each of the 16 digest bytes as two lower-case hex digits,
 * giving 32 characters.
 */
package com.app.dingdong.client.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the UTF-8 bytes, as lower-case hex.
 */
public class MD5Util {

    public static String encrypt(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking gives the unsigned byte value, so -1 prints as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
