package com.zennotec.networkinfo.wifiinfo.bean;

/**
 * One nearby Wi-Fi network as the Wi-Fi list keeps it. level holds the signal bucket of
 * WiFiSupport.getLevel as a string; the natural order puts the strongest level first.
 */
public class WiFiBean implements Comparable<WiFiBean> {

    private String wifiName;
    private String state;
    private String capabilities;
    private String level;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public int compareTo(WiFiBean other) {
        //...higher level sorts first...
        return Integer.compare(Integer.parseInt(other.level), Integer.parseInt(level));
    }
}
