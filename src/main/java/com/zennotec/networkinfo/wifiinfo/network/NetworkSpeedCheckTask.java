/*
 * Measures download speed by timing a single full read of the speed-check file on a new worker
 * thread. The resulting text is posted through a Handler on the main looper into the TextView.
 * Each execute call starts its own thread, so repeated calls race and the last thread to finish
 * sets the text.
 */
package com.zennotec.networkinfo.wifiinfo.network;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.zennotec.networkinfo.wifiinfo.AppConstants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads the speed-check file once on a background thread and writes the measured speed, or
 * a failure text, into the given TextView on the main thread.
 */
public class NetworkSpeedCheckTask {

    private final TextView txt_speed;
    /**
     * Views may only be changed on the UI thread, so the worker's result goes through this
     * main-looper Handler.
     */
    private final Handler main_handler = new Handler(Looper.getMainLooper());

    public NetworkSpeedCheckTask(TextView txt_speed) {
        this.txt_speed = txt_speed;
    }

    public void execute() {
        new Thread(() -> {
            String result = MeasureSpeed();
            main_handler.post(() -> txt_speed.setText(result));
        }).start();
    }

    //...Download speed as "x.xx Mbps", or "Failed"...
    private String MeasureSpeed() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppConstants.SpeedCheckFileUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            // The clock starts before getInputStream, which makes the connection, so connection
            // setup and the server's response time count toward the measured speed.
            long start_time = System.nanoTime();
            long total_bytes = 0;
            try (InputStream input = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    total_bytes += read;
                }
            }
            double seconds = (System.nanoTime() - start_time) / 1e9;
            // Bytes become bits and are then divided by seconds and by a million. For example,
            // 5,000,000 bytes in 2 s gives 40,000,000 / 2 / 1e6, which is "20.00 Mbps".
            double mbps = total_bytes * 8 / seconds / 1e6;
            return String.format(Locale.US, "%.2f Mbps", mbps);
        } catch (Exception exception) {
            exception.printStackTrace();
            return "Failed";
        } finally {
            if (connection != null) {
                // The connection is released on both the success path and the failure path.
                connection.disconnect();
            }
        }
    }
}
