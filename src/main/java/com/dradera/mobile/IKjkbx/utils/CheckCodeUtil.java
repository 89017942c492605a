/*
 * Generates a four-character code locally, shows it in a TextView with each character in its own
 * random color, and checks typed input against it. swap must run once before check can succeed,
 * because code starts empty and check rejects an empty code. The listener is notified only after
 * both the fade-out and the fade-in have ended, about 300 ms after swap.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Random;

/**
 * 本地图形验证码：在 TextView 中显示 4 位随机字符（每位随机颜色），换一张时先淡出再淡入，
 * 换完回调 SwapOverListener。校验不区分大小写。
 */
public class CheckCodeUtil {
    /** 去掉了易混淆的 0/O、1/I/L */
    private static final String CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";
    private static final int LENGTH = 4;

    public interface SwapOverListener {
        void swapOver();
    }

    private final SwapOverListener listener;
    private final TextView codeView;
    private final Random random = new Random();
    private String code = "";

    public CheckCodeUtil(SwapOverListener listener, TextView codeView) {
        this.listener = listener;
        this.codeView = codeView;
    }

    public boolean check(String input) {
        // The input is trimmed and compared ignoring case, so "ab3k " matches "AB3K". null input
        // returns false.
        return input != null && !code.isEmpty() && code.equalsIgnoreCase(input.trim());
    }

    /** 生成并显示新的验证码 */
    public void swap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        // code changes immediately, so check already expects the new value while the old one is
        // still fading out on screen.
        code = sb.toString();
        final SpannableString text = new SpannableString(code);
        for (int i = 0; i < LENGTH; i++) {
            // Each channel stays below 160, which keeps every character darker than mid-grey.
            int color = Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
            text.setSpan(new ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The text is replaced only when the view is fully transparent, so the old code never
        // visibly switches into the new one.
        codeView.animate().alpha(0f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                codeView.setText(text);
                codeView.animate().alpha(1f).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.swapOver();
                        }
                    }
                });
            }
        });
    }
}
