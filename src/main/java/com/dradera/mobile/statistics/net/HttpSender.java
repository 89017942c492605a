/*
 * Sends a request's body as a POST to the request's URL, reads a 200 response in full, turns the
 * bytes into a result through the request's own parse, and hands it to the request's callback.
 * Other status codes and checked I/O errors go to the callback's onFailure with a short message.
 * Each call opens its own connection and runs on the caller's thread, blocking for up to the
 * connect and read timeouts.
 */
package com.dradera.mobile.statistics.net;

import com.dradera.mobile.statistics.DesEncryptor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 负责向网络发送HTTP请求
 */
public class HttpSender<T> {

    public void send(StatRequest<T> request) {

        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            URL url = new URL(request.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // Connect and read each time out after 30 000 ms. A timeout surfaces as an IOException
            // and reaches onFailure.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.connect();
            // With a null body, no payload is written, but the POST is still made and its response
            // is still read.
            if (request.getBody() != null) {
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());   //创建输出流
                // The body is passed through DesEncryptor.encrypt, and those bytes are written in
                // place of the raw text, even though the header says JSON.
                byte[] bytes = DesEncryptor.encrypt(request.getBody());   //加密请求数据
                dos.write(bytes, 0, bytes.length);
                dos.flush();
                dos.close();
            }
            int statusCode = conn.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024 * 8];
                int len = 0;
                // read returns -1 at the end of the stream, which ends the loop; the 8 KB buffer
                // limits each chunk, not the total response size.
                while ((len = is.read(buf)) >= 1) {
                    baos.write(buf, 0, len);
                }
                byte[] result = baos.toByteArray();
                T r = request.parse(result);
                request.callback.onSuccess(r);
            } else {
                // Any status other than 200, including other 2xx codes, is reported as a failure,
                // with the code in the message.
                request.callback.onFailure("服务器错误 code=" + statusCode);
            }
            // 仅在请求完整结束时断开连接
            conn.disconnect();
        } catch (MalformedURLException e) {
            request.callback.onFailure("地址解析失败");
        } catch (UnsupportedEncodingException e) {
            request.callback.onFailure("数据异常");
            e.printStackTrace();
        } catch (ProtocolException e) {
            request.callback.onFailure("网络连接失败");
            e.printStackTrace();
        } catch (IOException e) {
            request.callback.onFailure("网络连接失败");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path. The output stream was already closed right after writing.
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
