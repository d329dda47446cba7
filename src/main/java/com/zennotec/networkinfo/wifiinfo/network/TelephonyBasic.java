/*
 * Holds the one TelephonyManager fetched at construction and turns its values into display text.
 * SIM state and phone type codes become fixed labels, while the operator name, operator code,
 * country and roaming flag are returned as the manager gives them.
 */
package com.zennotec.networkinfo.wifiinfo.network;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM and telephony values of the device, read from the TelephonyManager.
 */
public class TelephonyBasic {

    private final TelephonyManager tm;

    public TelephonyBasic(Context context) {
        // The manager is looked up once and reused by every getter.
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getSimState() {
        // Any state not listed here, such as SIM_STATE_NOT_READY, reads as "Unknown".
        switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return "Absent";
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return "PIN Required";
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return "PUK Required";
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return "Network Locked";
            case TelephonyManager.SIM_STATE_READY:
                return "Ready";
            default:
                return "Unknown";
        }
    }

    public String getSimOperatorName() {
        return tm.getSimOperatorName();
    }

    //...MCC + MNC of the SIM...
    public String getSimOperatorCode() {
        // The result is the mobile country code followed directly by the network code, with no
        // separator.
        return tm.getSimOperator();
    }

    public String getSimCountry() {
        return tm.getSimCountryIso();
    }

    public String getPhoneType() {
        switch (tm.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_GSM:
                return "GSM";
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.PHONE_TYPE_SIP:
                return "SIP";
            // PHONE_TYPE_NONE and any code not listed both read as "None".
            default:
                return "None";
        }
    }

    public String getNetworkOperatorName() {
        return tm.getNetworkOperatorName();
    }

    public boolean isRoaming() {
        return tm.isNetworkRoaming();
    }
}
