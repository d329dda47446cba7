package com.zennotec.networkinfo.wifiinfo.classes;

/**
 * One stored speed test: connection_type holds the network name ("WiFi" / "MobileData") and
 * date_tx the date and time joined by "!".
 */
public class HistoryClass {
    public int row_id;
    public String connection_type;
    public String date_tx;
    public String ping_tx;
    public String download_tx;
    public String upload_tx;
}
