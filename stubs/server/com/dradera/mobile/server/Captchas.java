package com.dradera.mobile.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Image codes ("captchas") of MockBackend, which replaces the app's backend for tests and the launcher:
 * each issued code has a key and a PNG showing its four digits, sent as the captcha JSON the client reads
 * ({IsNeedVerifyCode, VerifyCodeKey, VerifyCodeData = base64 PNG}). A code is good for one check. Tests read
 * the code with {@link #lastCode()} (they cannot read the picture).
 */
public class Captchas {

    /** Segments a-g of each digit 0-9 (seven-segment display), so no font is needed. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    private final Random random = new Random();
    /** key → code not yet checked */
    private final Map<String, String> codes = new HashMap<>();
    private String lastCode;

    /** A new code: the captcha JSON with IsNeedVerifyCode true. */
    public synchronized JsonObject issue() {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        String key = UUID.randomUUID().toString().replace("-", "");
        codes.put(key, code);
        lastCode = code;
        System.out.println("[MockBackend] image code " + key + ": " + code);
        JsonObject json = new JsonObject();
        json.addProperty("IsNeedVerifyCode", true);
        json.addProperty("VerifyCodeKey", key);
        json.addProperty("VerifyCodeData", Base64.getEncoder().encodeToString(png(code)));
        return json;
    }

    /** The captcha JSON when no code is asked for. */
    public static JsonObject notNeeded() {
        JsonObject json = new JsonObject();
        json.addProperty("IsNeedVerifyCode", false);
        json.addProperty("VerifyCodeKey", "");
        json.addProperty("VerifyCodeData", "");
        return json;
    }

    /** True if the code is the one issued under the key; the key is used up either way. */
    public synchronized boolean check(String key, String code) {
        String expected = key == null ? null : codes.remove(key);
        return expected != null && code != null && expected.equalsIgnoreCase(code.trim());
    }

    /** The code of the last image issued (null if none). */
    public synchronized String lastCode() {
        return lastCode;
    }

    private static byte[] png(String code) {
        int w = 24, h = 40, pad = 8;
        BufferedImage image = new BufferedImage(pad + code.length() * (w + pad), h + 2 * pad, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x3355AA));
        for (int i = 0; i < code.length(); i++) {
            int s = SEGMENTS[code.charAt(i) - '0'];
            int x = pad + i * (w + pad), y = pad, t = 4, half = h / 2;
            if ((s & 0x01) != 0) g.fillRect(x, y, w, t);                  // a
            if ((s & 0x02) != 0) g.fillRect(x + w - t, y, t, half);       // b
            if ((s & 0x04) != 0) g.fillRect(x + w - t, y + half, t, half); // c
            if ((s & 0x08) != 0) g.fillRect(x, y + h - t, w, t);          // d
            if ((s & 0x10) != 0) g.fillRect(x, y + half, t, half);        // e
            if ((s & 0x20) != 0) g.fillRect(x, y, t, half);               // f
            if ((s & 0x40) != 0) g.fillRect(x, y + half - t / 2, w, t);   // g
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
