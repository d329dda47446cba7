/*
 * Binds saved speed-test history entries to row_history rows. Each row shows an icon picked from
 * the connection type, a date and a time split from one stored string, and the ping, download and
 * upload texts. The class is abstract: a subclass supplies onHistoryAdapterClickItem, which is
 * called with the row position when the delete icon is tapped. The adapter keeps the caller's list
 * reference and reads it on every bind and count.
 */
package com.zennotec.networkinfo.wifiinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennotec.networkinfo.wifiinfo.R;
import com.zennotec.networkinfo.wifiinfo.classes.HistoryClass;

import java.util.ArrayList;

public abstract class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    Context mContext;
    ArrayList<HistoryClass> array_data;
    Animation pushAnimation;

    public HistoryAdapter(Context context, ArrayList<HistoryClass> array_history_data) {

        this.mContext = context;
        this.array_data = array_history_data;

        // A single animation instance is shared by every row's delete icon.
        pushAnimation = AnimationUtils.loadAnimation(context, R.anim.view_push);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        View itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.row_history, parent, false);

        ViewHolder vh = new ViewHolder(itemLayoutView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {

            HistoryClass objHistoryClass = array_data.get(position);

            //...Connection type, Date text, time text, download speed, upload speed, ping....
            String connection_type = objHistoryClass.connection_type.trim();

            String date_tx = objHistoryClass.date_tx;

            String ping_value = objHistoryClass.ping_tx;

            String download_speed = objHistoryClass.download_tx;
            String upload_speed = objHistoryClass.upload_tx;

            //...Use to split Date..
            String final_date = "";
            String final_time = "";

            // The stored text is expected to look like "A ! B", which gives date "A" and time "B".
            // Without a "!", index 1 throws, and the catch below stops binding, so the rest of
            // this row is not updated.
            String[] str_array_date = date_tx.split("!");
            final_date = str_array_date[0].trim();
            final_time = str_array_date[1].trim();

            // Types other than WiFi and MobileData leave the icon as it was, which on a recycled
            // row is an earlier row's icon.
            if (connection_type.equalsIgnoreCase("WiFi")) {
                holder.img_connection_type.setImageResource(R.drawable.ic_wifi_connection);
            } else if (connection_type.equalsIgnoreCase("MobileData")) {
                holder.img_connection_type.setImageResource(R.drawable.ic_mobile_data);
            }

            holder.txt_date.setText(final_date.trim());

            holder.txt_time.setText(final_time.trim());

            holder.txt_ping_value.setText(ping_value.trim());

            holder.txt_download_speed.setText(download_speed.trim());
            holder.txt_upload_speed.setText(upload_speed.trim());

            // The listener is replaced on each bind and passes the position captured at bind time
            // to the subclass.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    v.startAnimation(pushAnimation);
                    onHistoryAdapterClickItem(position, v);
                }
            });

        } catch (Exception exception) {
            // Any exception, such as a null field hitting trim, is printed and leaves the row
            // partly bound.
            exception.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so the caller must notify the adapter
        // after changing it.
        return array_data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout lin_row_main;

        ImageView img_connection_type, img_delete;

        TextView txt_date, txt_time, txt_ping_value, txt_download_speed, txt_upload_speed;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            lin_row_main = itemLayoutView.findViewById(R.id.row_history_lin_main);
            img_connection_type = itemLayoutView.findViewById(R.id.row_history_img_connection_type);

            img_delete = itemLayoutView.findViewById(R.id.row_history_img_delete);

            txt_date = itemLayoutView.findViewById(R.id.row_history_txt_date);
            txt_time = itemLayoutView.findViewById(R.id.row_history_txt_time);
            txt_ping_value = itemLayoutView.findViewById(R.id.row_history_txt_ping_value);
            txt_download_speed = itemLayoutView.findViewById(R.id.row_history_txt_download_speed);
            txt_upload_speed = itemLayoutView.findViewById(R.id.row_history_txt_upload_speed);
        }
    }

    /**
     * Implemented by the owning screen to handle a tapped row; the view passed in is the delete
     * icon.
     */
    public abstract void onHistoryAdapterClickItem(int position, View view);
}
