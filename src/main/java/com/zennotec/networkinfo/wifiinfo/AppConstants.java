package com.zennotec.networkinfo.wifiinfo;

/**
 * Values shared by the screens: request codes and the speed-test server addresses.
 */
public class AppConstants {

    //...Request code of the system usage-access settings screen...
    public static final int APP_USAGE_STATE_REQUEST_CODE = 1001;

    //...Speed test host: the public one, or the server that the "speedtest.host" system property names...
    public static String SpeedTestHost() {
        return System.getProperty("speedtest.host", "https://www.speedtest.net");
    }

    //...Client settings (the device's own latitude/longitude)...
    public static String SpeedTestSettingsUrl() {
        return SpeedTestHost() + "/speedtest-config.php";
    }

    //...List of test servers...
    public static String SpeedTestServersUrl() {
        return SpeedTestHost() + "/speedtest-servers-static.php";
    }

    //...Test file that the network info screen downloads to measure the speed...
    public static String SpeedCheckFileUrl() {
        return SpeedTestHost() + "/speedtest/random1000x1000.jpg";
    }
}
