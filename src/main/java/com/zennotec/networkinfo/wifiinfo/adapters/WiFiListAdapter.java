/*
 * Binds Wi-Fi scan results to row_wifi_list rows: SSID, BSSID, frequency and RSSI as text, a
 * signal icon, and a coloured progress bar filled from the RSSI. The icon comes from a 0 to 4
 * signal level together with whether the capabilities mention WEP or WPA. The row count and every
 * shown value come from the ScanResult list. A subclass supplies onWiFiAdapterClickItem, which is
 * called with the row position when the connect icon is tapped.
 */
package com.zennotec.networkinfo.wifiinfo.adapters;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.zennotec.networkinfo.wifiinfo.R;
import com.zennotec.networkinfo.wifiinfo.bean.WiFiBean;

import java.util.List;

public abstract class WiFiListAdapter extends RecyclerView.Adapter<WiFiListAdapter.ViewHolder> {

    /**
     * Drives getItemCount and every bound value.
     */
    List<ScanResult> array_wifi;
    List<WiFiBean> array_wifi_bean;

    Context mContext;

    Animation view_animation;

    public WiFiListAdapter(Context context, List<ScanResult> array_data, List<WiFiBean> array_data_bean) {

        this.mContext = context;
        this.array_wifi = array_data;
        this.array_wifi_bean = array_data_bean;

        // One animation instance is shared by all rows' connect icons.
        view_animation = AnimationUtils.loadAnimation(context, R.anim.view_push);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        View itemLayoutView = LayoutInflater.from(mContext)
                .inflate(R.layout.row_wifi_list, parent, false);

        ViewHolder vh = new ViewHolder(itemLayoutView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {

            //...SSID, BSSID, MAC address, frequency, signal strength...
            String ssid = array_wifi.get(position).SSID.trim();
            String bssid = array_wifi.get(position).BSSID.trim();

            int frequency = array_wifi.get(position).frequency;

            int signal_strength = array_wifi.get(position).level;

            holder.txt_ssid.setText(ssid);
            holder.txt_bssid.setText(bssid);

            // The frequency is in MHz, for example 2437 shows as "2437MHz".
            holder.txt_frequency.setText(frequency + "MHz");

            // level holds the RSSI in dBm, for example -67 shows as "-67dBm".
            holder.txt_signal_strength.setText(signal_strength + "dBm");

            // Maps the RSSI to a bucket from 0 to 4, where a higher bucket means a stronger
            // signal; the branches below pick one icon per bucket.
            int level = WifiManager.calculateSignalLevel(signal_strength, 5);

            // A capabilities string such as "[WPA2-PSK-CCMP][ESS]" contains "WPA", so it selects
            // the locked icon, while "[ESS]" selects the open one.
            String capabilities = array_wifi.get(position).capabilities;

            // Bucket 4 uses the excellent icon, in its locked form when the capabilities mention
            // WEP or WPA.
            if (level >= 4) {

                if (capabilities.toUpperCase().contains("WEP")) {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_excelent_locked);
                } else if (capabilities.toUpperCase().contains("WPA")
                        || capabilities.toUpperCase().contains("WPA2")) {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_excelent_locked);
                } else {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_excelent);
                }
            } else if (level < 4 && level >= 3) {

                if (capabilities.toUpperCase().contains("WEP")) {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_high_locked);
                } else if (capabilities.toUpperCase().contains("WPA")
                        || capabilities.toUpperCase().contains("WPA2")) {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_high_locked);
                } else {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_high);
                }
            } else if (level < 3 && level >= 2) {

                if (capabilities.toUpperCase().contains("WEP")) {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_med_locked);
                } else if (capabilities.toUpperCase().contains("WPA")
                        || capabilities.toUpperCase().contains("WPA2")) {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_med_locked);
                } else {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_med);
                }
            } else if (level < 2 && level >= 1) {

                if (capabilities.toUpperCase().contains("WEP")) {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_low_locked);
                } else if (capabilities.toUpperCase().contains("WPA")
                        || capabilities.toUpperCase().contains("WPA2")) {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_low_locked);
                } else {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_low);
                }
            } else if (level < 1 && level >= 0) {

                if (capabilities.toUpperCase().contains("WEP")) {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_disabled);
                } else if (capabilities.toUpperCase().contains("WPA")
                        || capabilities.toUpperCase().contains("WPA2")) {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_disabled);
                } else {
                    holder.img_wifi_strength.setImageResource(R.drawable.wifi_disabled);
                }
            }

            //...-100 to -85 is red signal....
            //...-85 to -60 is blue signal....
            //...-60 to -40 is green signal....
            int wifi_db_value = array_wifi.get(position).level;

            // Ranges are exclusive at the low end. Values at or below -100 are red too, and values
            // above -40 green, so a recycled bar never keeps an earlier row's colour.
            if (wifi_db_value <= -85) {
                holder.progress_dbm_strength.setProgressColor(ContextCompat.getColor(mContext, R.color.material_red));
            } else if (wifi_db_value > -85 && wifi_db_value <= -60) {
                holder.progress_dbm_strength.setProgressColor(ContextCompat.getColor(mContext, R.color.material_blue));
            } else if (wifi_db_value > -60) {
                holder.progress_dbm_strength.setProgressColor(ContextCompat.getColor(mContext, R.color.material_green));
            }

            // Shift by 100 and scale by 100/60 with integer division, so a stronger signal fills
            // more of the bar. For example, -70 gives 30, then progress 50. -40 gives 100, and
            // -100 gives 0.
            wifi_db_value = wifi_db_value + 100;
            wifi_db_value = (wifi_db_value * 100) / 60;

            holder.progress_dbm_strength.setProgress(Math.abs(wifi_db_value));

            // The listener is replaced on each bind and reports the position captured at bind
            // time.
            holder.img_wifi_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    v.startAnimation(view_animation);
                    onWiFiAdapterClickItem(position, v);
                }
            });

        } catch (Exception exception) {
            // Exceptions are printed, and binding stops wherever the error occurred.
            exception.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes only from the scan-result list, so it must be kept in step with any
        // notify calls.
        return array_wifi.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View item_view;

        RelativeLayout rel_row_main;

        TextView txt_ssid, txt_bssid, txt_frequency, txt_signal_strength;

        ImageView img_wifi_strength, img_wifi_connect;

        /**
         * The bar comes from the roundcornerprogressbar library; its colour and progress are both
         * reset on every bind.
         */
        RoundCornerProgressBar progress_dbm_strength;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            item_view = itemLayoutView;

            rel_row_main = itemLayoutView.findViewById(R.id.row_wifi_rel_main);
            txt_ssid = itemLayoutView.findViewById(R.id.row_wifi_txt_ssid);
            txt_bssid = itemLayoutView.findViewById(R.id.row_wifi_txt_mac_address);
            txt_frequency = itemLayoutView.findViewById(R.id.row_wifi_txt_frequency);
            txt_signal_strength = itemLayoutView.findViewById(R.id.row_wifi_txt_strength);

            img_wifi_strength = itemLayoutView.findViewById(R.id.row_wifi_img_signal_strength);
            img_wifi_connect = itemLayoutView.findViewById(R.id.row_wifi_img_connect);

            progress_dbm_strength = itemLayoutView.findViewById(R.id.row_wifi_progress_dbm_strength);

        }
    }

    /**
     * Implemented by the owning screen; the view passed in is the tapped connect icon.
     */
    public abstract void onWiFiAdapterClickItem(int position, View view);
}
