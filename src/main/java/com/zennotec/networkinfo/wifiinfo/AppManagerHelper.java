package com.zennotec.networkinfo.wifiinfo;

/**
 * Values the screens and the application class share: the app-open ad flag, the remove-ads
 * product id and the ad unit ids (the ad network's public test units).
 */
public class AppManagerHelper {

    //...Set by every screen: true where an app-open ad may show when the app returns to the foreground...
    public static boolean IS_SHOW_APP_OPEN_AD = false;

    //...In-app product that removes the ads...
    public static String in_app_item_sku = "remove_ads";

    //...AdMob ad unit ids...
    public static String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static String ad_mob_app_open_ad_id = "ca-app-pub-3940256099942544/9257395921";
}
