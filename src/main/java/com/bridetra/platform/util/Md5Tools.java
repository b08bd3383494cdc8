/*
 * Computes an MD5 digest of a byte array and turns any byte array into hex text, with an optional
 * separator after every byte and optional uppercase. toMd5 joins the two with no separator.
 */
package com.bridetra.platform.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类,可以实现MD5加密<br/>
 * 这个工具类中的method全static，禁止外部构造
 */
public final class Md5Tools {

    private Md5Tools() {
    }

    /**
     * md5加密
     *
     * @param content
     *            字节数据
     * @param upperCase
     *            是否转成大写字母
     * @return 加密后的32位数据
     */
    public static String toMd5(byte[] content, boolean upperCase) {
        // If MD5 is unavailable, the exception is swallowed and this empty string is returned.
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(content);
            byte[] result = md.digest();
            md5 = toHexString(result, "", upperCase);
        } catch (NoSuchAlgorithmException e) {
        }
        return md5;
    }

    /**
     * 将字节数组转换成16进制字符串
     *
     * @param b
     *            字节数组
     * @param separator
     *            每个字节数据的分隔符
     * @param upperCase
     *            是否转成大写字母
     * @return 16进制字符串
     */
    public static String toHexString(byte[] b, String separator,
            boolean upperCase) {
        StringBuilder sb = new StringBuilder();
        for (byte tmp : b) {
            // Masking with 0xff maps a negative byte into 0–255, so -1 prints as "ff" and not
            // "ffffffff".
            int tmpInt = tmp & 0xff;
            String stmp = Integer.toHexString(tmpInt);
            if (upperCase) {
                stmp = stmp.toUpperCase();
            }
            // A single digit gets a leading zero so every byte yields two characters, e.g. 10
            // becomes "0a".
            if (stmp.length() == 1) {
                sb.append("0");
            }
            // The separator follows every byte, including the last, e.g. ":" gives "0a:ff:".
            sb.append(stmp).append(separator);
        }
        return sb.toString();
    }
}
