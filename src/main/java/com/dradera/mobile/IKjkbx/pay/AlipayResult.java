/*
 * Maps Alipay result status codes to Chinese messages and extracts the status code from a raw
 * payment result string.
 */
package com.dradera.mobile.IKjkbx.pay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay Result
 */
public class AlipayResult extends Activity {

    private static final Map<String, String> resultMessages = new HashMap<>();
    static {
        resultMessages.put("9000", "订单支付成功");
        resultMessages.put("8000", "正在处理中");
        resultMessages.put("4000", "订单支付失败");
        resultMessages.put("4001", "数据格式不正确");
        resultMessages.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        resultMessages.put("4004", "该用户已解除绑定");
        resultMessages.put("4005", "绑定失败或没有绑定");
        resultMessages.put("4006", "订单支付失败");
        resultMessages.put("4010", "重新绑定账户");
        resultMessages.put("6000", "支付服务正在进行升级操作");
        resultMessages.put("6001", "用户中途取消支付操作");
        resultMessages.put("6002", "网络连接出错");
        resultMessages.put("7001", "网页支付失败");
    }

    public static String getResultMessage(String resultCode) {
        // A code not in the table gives null.
        return resultMessages.get(resultCode);
    }

    public static int parseResultCode(String string) {
        int resultCode;
        // A null or empty result is treated as 4000, the failure code.
        if (string == null || string.length() == 0 || "".equals(string)) {
            resultCode = 4000;
        } else {
            // Takes the first ";"-separated part and parses the digits between its first "{" and
            // "}"; "resultStatus={9000};memo={}" gives 9000.
            String[] resultParams = string.split(";");
            String rmd = resultParams[0];
            resultCode = Integer.parseInt(rmd.substring(rmd.indexOf("{") + 1, rmd.indexOf("}")));
        }
        return resultCode;
    }
}
