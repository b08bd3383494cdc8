/*
 * Encrypts and decrypts text with AES in CBC mode using one fixed key and IV, and carries the
 * ciphertext as Base64. Each call builds its own Cipher through cipher(). Both public methods
 * return an empty string on null input or on any failure.
 */
package com.bridetra.platform.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务器通信的加解密：AES/CBC/PKCS5Padding，固定密钥和向量，密文为不换行的 Base64 文本。
 * 只用 javax.crypto 和 java.util.Base64，服务端可直接使用本类。
 */
public class AES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Sixteen ASCII bytes, so SecretKeySpec yields AES-128; the IV is likewise one 16-byte block,
     * as CBC requires.
     */
    private static final byte[] KEY = "bridetra.sdk.key".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "bridetra.sdk.iv0".getBytes(StandardCharsets.US_ASCII);

    public AES() {
    }

    /** 加密，失败返回 "" */
    public String aesEncrypt(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(data);
        } catch (Exception e) {
            return "";
        }
    }

    /** 解密，忽略空白和换行，失败返回 "" */
    public String aesDecrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            // The basic decoder rejects whitespace, so spaces and line breaks are stripped first.
            // A wrong key or damaged text fails the padding check and returns "".
            byte[] data = Base64.getDecoder().decode(text.replaceAll("\\s", ""));
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // A fresh Cipher per call means concurrent callers never share cipher state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
