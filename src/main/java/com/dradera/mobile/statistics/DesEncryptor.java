/*
 * Encrypts a string's UTF-8 bytes with DES in CBC mode with PKCS5 padding, using a key built from
 * a fixed string; the same eight bytes serve as both key and initialization vector.
 */
package com.dradera.mobile.statistics;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEncryptor {
    public static byte[] encrypt(String text) {
        byte[] result = null;
        try {
            byte[] keyByte = getKey();
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            DESKeySpec desKeySpec = new DESKeySpec(keyByte);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(keyByte);
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, iv);
            // Any failure, including a null text, is printed and swallowed, so callers get null
            // instead of an exception.
            result = cipher.doFinal(text.getBytes("UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;

    }

    public static byte[] getKey() {
        byte[] result = null;
        try {
            // DES needs an 8-byte key, so only the first eight characters are taken; null is
            // returned only if UTF-8 were unsupported.
            result = "HZ_STAT_KEY".substring(0, 8).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
