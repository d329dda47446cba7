package com.zennotec.networkinfo.wifiinfo.speedtest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the system ping command count times against the host. getInstantRtt gives the last reply's
 * round trip while it runs, getAvgRtt the average once it is done (0 when no reply came), both in ms.
 */
public class PingTest extends Thread {

    private static final Pattern REPLY_TIME = Pattern.compile("time=([0-9.]+)");
    //...Summary line: rtt min/avg/max/mdev = 0.03/0.04/0.05/0.01 ms...
    private static final Pattern SUMMARY = Pattern.compile("= [0-9.]+/([0-9.]+)/");

    String server;
    int count;
    volatile double instantRtt = 0;
    volatile double avgRtt = 0;
    volatile boolean finished = false;

    public PingTest(String serverIpAddress, int pingTryCount) {
        this.server = serverIpAddress;
        this.count = pingTryCount;
    }

    public double getInstantRtt() {
        return instantRtt;
    }

    public double getAvgRtt() {
        return avgRtt;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        try {
            Process process = new ProcessBuilder("ping", "-c", String.valueOf(count), server)
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher reply = REPLY_TIME.matcher(line);
                    Matcher summary = SUMMARY.matcher(line);
                    if (reply.find()) {
                        instantRtt = Double.parseDouble(reply.group(1));
                    } else if (line.contains("avg") && summary.find()) {
                        avgRtt = Double.parseDouble(summary.group(1));
                    }
                }
            }
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finished = true;
    }
}
