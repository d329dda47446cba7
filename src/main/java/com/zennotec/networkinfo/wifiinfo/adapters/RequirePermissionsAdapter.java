/*
 * Shows a read-only list of permission entries, each row giving a number, name and description
 * from RequirePermissionsData. Rows have no click handling, and the count follows the list passed
 * to the constructor.
 */
package com.zennotec.networkinfo.wifiinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennotec.networkinfo.wifiinfo.R;
import com.zennotec.networkinfo.wifiinfo.classes.RequirePermissionsData;

import java.util.ArrayList;

public class RequirePermissionsAdapter extends RecyclerView.Adapter<RequirePermissionsAdapter.ViewHolder> {

    Context mContext;
    ArrayList<RequirePermissionsData> array_data;

    public RequirePermissionsAdapter(Context context, ArrayList<RequirePermissionsData> array_permissions_data) {

        this.mContext = context;
        this.array_data = array_permissions_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        // The view type is ignored; every row inflates row_permissions.
        View itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.row_permissions, parent, false);

        ViewHolder vh = new ViewHolder(itemLayoutView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // There is no try block here. A null permission_no throws on trim, while name and
        // description are passed to setText untrimmed.
        RequirePermissionsData objRequirePermissionsData = array_data.get(position);

        //...Permission Number, Name, Description....
        String permission_number = objRequirePermissionsData.permission_no.trim();
        String permission_name = objRequirePermissionsData.permission_name;
        String permission_desc = objRequirePermissionsData.permission_desc;

        holder.txt_number.setText(permission_number.trim());
        holder.txt_name.setText(permission_name);
        holder.txt_desc.setText(permission_desc);
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so changes to it need a notify call on the adapter.
        return array_data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_number, txt_name, txt_desc;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            txt_number = itemLayoutView.findViewById(R.id.row_permissions_txt_number);
            txt_name = itemLayoutView.findViewById(R.id.row_permissions_txt_name);
            txt_desc = itemLayoutView.findViewById(R.id.row_permissions_txt_desc);
        }
    }
}
