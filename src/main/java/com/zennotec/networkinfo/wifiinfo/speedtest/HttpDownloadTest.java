package com.zennotec.networkinfo.wifiinfo.speedtest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the server's random test files (baseUrl + "random<N>x<N>.jpg") for a bounded time.
 * Rates are in Mbit/s; getFinalDownloadRate is 0 when nothing could be downloaded.
 */
public class HttpDownloadTest extends Thread {

    //...Length of the test in seconds...
    static final int TEST_SECONDS = 5;
    static final int[] FILE_SIZES = {350, 500, 750, 1000, 1500, 2000, 2500, 3000, 3500, 4000};

    String fileURL;
    volatile double instantDownloadRate = 0;
    volatile double finalDownloadRate = 0;
    volatile boolean finished = false;

    public HttpDownloadTest(String fileURL) {
        this.fileURL = fileURL;
    }

    public double getInstantDownloadRate() {
        return instantDownloadRate;
    }

    public double getFinalDownloadRate() {
        return finalDownloadRate;
    }

    public boolean isFinished() {
        return finished;
    }

    //...Bytes over seconds as Mbit/s...
    static double Rate(long bytes, double seconds) {
        return seconds <= 0 ? 0 : bytes * 8 / seconds / 1000000.0;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        long end = start + TEST_SECONDS * 1000L;
        long downloaded = 0;
        byte[] buffer = new byte[64 * 1024];
        try {
            //...Files get bigger one after another, starting again at the smallest, until the time is up...
            for (int i = 0; System.currentTimeMillis() < end; i = (i + 1) % FILE_SIZES.length) {
                URL url = new URL(fileURL + "random" + FILE_SIZES[i] + "x" + FILE_SIZES[i] + ".jpg");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    int n;
                    while (System.currentTimeMillis() < end && (n = in.read(buffer)) != -1) {
                        downloaded += n;
                        instantDownloadRate = Rate(downloaded, (System.currentTimeMillis() - start) / 1000.0);
                    }
                } finally {
                    connection.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finalDownloadRate = Rate(downloaded, (System.currentTimeMillis() - start) / 1000.0);
        finished = true;
    }
}
