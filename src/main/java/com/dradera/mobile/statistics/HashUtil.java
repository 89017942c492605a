/*
 * Hashes the UTF-8 bytes of text with MD5 and prints each of the 16 digest bytes as two hex
 * digits.
 */
package com.dradera.mobile.statistics;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 生成会话 id 用的摘要：字符串的 MD5，32 位小写十六进制。
 */
public class HashUtil {

    public static String hash(String text) throws NoSuchAlgorithmException {
        byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into 0..255, so -1 prints as ff; %02x pads single
            // digits, so 10 prints as 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
