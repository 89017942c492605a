/*
 * Produces a request signature from a parameter map and a key string; the result depends only on
 * the entries, not on the map's iteration order.
 */
package com.dradera.mobile.IKjkbx.utils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按名字排序后拼成 k1=v1&k2=v2...，末尾接上密钥，取 UTF-8 字节的 MD5（32 位小写十六进制）。
 */
public class SignUtils {

    public static String sign(Map<String, String> params, String key) throws IOException {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts names in natural String order and rejects a null name. A null value is
        // written as empty, so {b=2, a=null} becomes "a=&b=2" followed by key.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        sb.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and %02x gives two lowercase hex digits per byte, 32 in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
