/*
 * Started service that picks the fastest server base URL. Each start runs a HostSpeedTask that
 * sends a GET to every entry of UrlRouter.BASE_URLS in turn, in the background. It records the
 * milliseconds until a 200 status, or Integer.MAX_VALUE otherwise. Back on the main thread it
 * stores the quickest host in UrlRouter.overrideUrl and stops the service.
 */
package com.dradera.mobile.IKjkbx.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.dradera.mobile.IKjkbx.net.base.UrlRouter;
import com.dradera.mobile.core.utils.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TestNetService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // onBind throws, so the service works only when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logInfo(this, "service is start!!!");
        // The superclass return value is passed back unchanged; the probe runs on the AsyncTask,
        // so this returns at once.
        int result = super.onStartCommand(intent, flags, startId);
        new HostSpeedTask().execute();
        return result;
    }

    /**
     * Returns elapsed milliseconds from before opening the connection until the status code is
     * read, with 10-second connect and read timeouts; a non-200 status or any exception gives
     * Integer.MAX_VALUE. Example: start at 1000 ms and status 200 at 1240 ms gives 240.
     */
    private int measureResponseTime(String url) {
        int result = Integer.MAX_VALUE;
        try {
            // 过去一个域名连接的时间
            long t = System.currentTimeMillis();
            // 打开连接
            HttpURLConnection httpConnection = (HttpURLConnection) new URL(url).openConnection();
            httpConnection.setRequestMethod("GET");
            httpConnection.setReadTimeout(10000);
            httpConnection.setConnectTimeout(10000);
            // 返回是否连接是ok，200返回正常
            int code = httpConnection.getResponseCode();
            LogUtil.logInfo(this, url + " code=" + code);
            // Only 200 counts; redirects and error statuses keep the Integer.MAX_VALUE sentinel.
            if (code == 200) {
                result = (int) (System.currentTimeMillis() - t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private class HostSpeedTask extends AsyncTask<Void, Void, HashMap<String, Integer>> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HashMap<String, Integer> doInBackground(Void... params) {
            return measureAllHosts(params);
        }

        @Override
        protected void onPostExecute(HashMap<String, Integer> map) {
            pickFastestHost(map);
        }

        protected HashMap<String, Integer> measureAllHosts(Void... params) {
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            // Hosts are probed one after another, so unreachable hosts add their timeouts to the
            // pass; a repeated URL keeps only its last measured time in the map.
            for (String host : UrlRouter.BASE_URLS) {
                map.put(host, measureResponseTime(host));
            }
            return map;
        }

        protected void pickFastestHost(HashMap<String, Integer> map) {
            if (map != null) {
                Map.Entry<String, Integer> fastestEntry = null;
                // Keeps the entry with the smallest time; on a tie the one met first in HashMap
                // iteration order stays, since only a strictly smaller value replaces it.
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    LogUtil.logInfo(this, "host=" + entry.getKey() + " time=" + entry.getValue());
                    if (fastestEntry == null) {
                        fastestEntry = entry;
                        continue;
                    }

                    if (entry.getValue() < fastestEntry.getValue()) {
                        fastestEntry = entry;
                    }
                }
                // If every probe failed, all times are Integer.MAX_VALUE and the override is left
                // as it was. Example: {a=240, b=MAX_VALUE, c=180} sets c.
                if ((fastestEntry != null) && (fastestEntry.getValue() != Integer.MAX_VALUE)) {
                    UrlRouter.overrideUrl = fastestEntry.getKey();
                }
            }
            // Runs after every pass, even when the map is null or no override was set.
            stopSelf();
        }
    }
}
