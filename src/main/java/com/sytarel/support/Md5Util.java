/*
 * Hashes a string's default-charset bytes with MD5 and returns 32 lowercase hex characters, two
 * per byte with leading zeros kept (byte 0x05 gives "05"), or null if MD5 is unavailable.
 */
package com.sytarel.support;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5Hex(String key) {
        String md5Hex = null;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            byte[] md5=mDigest.digest(key.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md5.length; i++) {
                // 把密文转换成十六进制的字符串形式
                sb.append(Integer.toHexString((0x000000FF & md5[i]) | 0x100).substring(1,3));
                
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            
        }
        return md5Hex;
    }
}
