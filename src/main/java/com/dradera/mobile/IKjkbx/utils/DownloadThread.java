/*
 * Downloads one byte range of a URL into the matching offset of a shared file, so several
 * instances with different threadIds can fill one file in parallel. Another thread can poll
 * getDownloadedSize and isFinished, because both fields are volatile and only run writes them.
 * finished becomes true after a failure as well as after success. Only downloadedSize reaching
 * blockSize shows that the block is complete.
 */
package com.dradera.mobile.IKjkbx.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载中的一个线程：第 threadId 个（从 1 开始）线程用 Range 请求下载
 * [(threadId-1)*blockSize, threadId*blockSize) 这一段，写到文件的相同位置。
 */
public class DownloadThread extends Thread {
    private final URL url;
    private final File file;
    private final int blockSize;
    private final int threadId;
    private volatile int downloadedSize;
    private volatile boolean finished;

    public DownloadThread(URL url, File file, int blockSize, int threadId) {
        this.url = url;
        this.file = file;
        this.blockSize = blockSize;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        // Example: blockSize 1000 and threadId 3 give bytes 2000 to 2999. The Range end is
        // inclusive.
        long start = (long) blockSize * (threadId - 1);
        long end = start + blockSize - 1;
        RandomAccessFile raf = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(50000);
            conn.setReadTimeout(50000);
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            InputStream in = conn.getInputStream();
            // Each thread opens its own RandomAccessFile, and "rw" creates the file if it does not
            // exist yet.
            raf = new RandomAccessFile(file, "rw");
            raf.seek(start);
            byte[] buffer = new byte[8192];
            int len;
            while (downloadedSize < blockSize && (len = in.read(buffer)) != -1) {
                // The write is capped so this thread never writes past its block, even if the
                // stream delivers more bytes.
                len = Math.min(len, blockSize - downloadedSize);
                raf.write(buffer, 0, len);
                downloadedSize += len;
            }
            in.close();
        } catch (IOException e) {
            // Errors are only logged. downloadedSize keeps the count of bytes written before the
            // failure.
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
            finished = true;
        }
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public boolean isFinished() {
        return finished;
    }
}
