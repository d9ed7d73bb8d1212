/*
 * Returns lowercase hex MD5 or SHA-1 digests of a string's bytes in the platform's default
 * charset, with each byte written as exactly two hex digits.
 */
package com.brarilio.gl.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hashes {
    public static String md5(String src) {
        MessageDigest md = null;
        String hash = null;
        try {
            md = MessageDigest.getInstance("MD5");
            byte[] md5hash = md.digest(src.getBytes());
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < md5hash.length; ++i) {
                // setting bit 8 keeps the leading zero, then it is cut off again
                sb.append(Integer.toHexString((md5hash[i] & 0xFF) | 0x100).substring(1, 3));
            }
            hash = sb.toString();
        } catch (NoSuchAlgorithmException e) {

        }
        // Null when MD5 is unavailable, unlike sha1, which returns "".
        return hash;
    }

    public static String sha1(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(src.getBytes());
            byte[] sha1Bytes = md.digest();
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < sha1Bytes.length; ++i) {
                int val = sha1Bytes[i] & 0xFF;

                // Bytes below 16 get a leading 0 added by hand, so 0x0A becomes "0a".
                if (val < 16) {
                    sb.append(0);
                }

                String value = Integer.toHexString(val);
                sb.append(value);
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
}
