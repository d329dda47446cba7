/*
 * Shows one row_app_usage row per DataPackage in the given order, with the app name, download and
 * upload sizes formatted by Interval.getSize, and the app icon looked up by package name. The list
 * is read by position and never changed here, so getItemCount is its size.
 */
package com.zennotec.networkinfo.wifiinfo.adapters

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennotec.networkinfo.wifiinfo.R
import com.zennotec.networkinfo.wifiinfo.classes.DataPackage
import com.zennotec.networkinfo.wifiinfo.classes.DataUsageManager
import com.zennotec.networkinfo.wifiinfo.classes.Interval

class AppDataUsageAdapter(val packages:ArrayList<DataPackage>, val manager:DataUsageManager,
                          val context:Context?): RecyclerView.Adapter<AppDataUsageAdapter.myViewHolder>()


{

    /**
     * Holds only the row view; its child views are looked up on each bind.
     */
    class myViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

/**
 * These fields are shared by all rows and reassigned on every bind, so they only ever point at the
 * most recently bound row.
 */
lateinit var txt_app_name:TextView
    lateinit var txt_download_data:TextView
    lateinit var txt_upload_data:TextView
    lateinit var img_app_icon:ImageView
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): myViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.row_app_usage, parent, false)

        return myViewHolder(view)
    }

    override fun onBindViewHolder(holder: myViewHolder, position: Int) {
        // The views are found in the bound row, so a recycled row shows its new app.
        txt_app_name= holder.itemView.findViewById(R.id.row_app_txt_app_name)
        txt_download_data= holder.itemView.findViewById(R.id.row_app_txt_download_data)
        txt_upload_data= holder.itemView.findViewById(R.id.row_app_txt_upload_data)
        img_app_icon= holder.itemView.findViewById(R.id.row_app_usage_img_app_icon)
        val dataPackage = packages[position]
        val app_name = dataPackage.name.trim()
        // download and upload must be non-null here, or the !! throws.
        val download_data = Interval.getSize(holder.itemView.context,dataPackage.download!!).toString().trim()
        val upload_data = Interval.getSize(holder.itemView.context,dataPackage.upload!!).toString().trim()
        txt_app_name.setText(app_name)
        txt_download_data.setText(download_data)
        txt_upload_data.setText(upload_data)
        try {
            // If the package can no longer be found, the exception is logged and the icon is not
            // set for this bind.
            val drawable = holder.itemView.context.packageManager.getApplicationIcon(dataPackage.packageName)
            img_app_icon.setImageDrawable(drawable)
        } catch (e:PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return  packages.size
    }

}
