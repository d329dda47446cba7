package com.zennotec.networkinfo.wifiinfo.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zennotec.networkinfo.wifiinfo.R;

/**
 * The runtime permissions the app needs: location for the Wi-Fi scan and SSID (fine, asked
 * together with coarse as Android 12 requires), phone state for SIM and carrier data. The string
 * arrays permissions_name / permissions_desc list them in the same order.
 * The checks are static and work on the activity that created the last instance.
 */
public class AppPermissions {

    public static final int PERMISSIONS_REQUEST_CODE = 101;

    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    static Activity mActivity;

    public AppPermissions(Activity activity) {
        mActivity = activity;
    }

    //...True when every permission is granted...
    public static boolean HasPermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void RequestPermissions() {
        ActivityCompat.requestPermissions(mActivity, PERMISSIONS, PERMISSIONS_REQUEST_CODE);
    }

    //...True when a missing permission may still be asked for; false when the user chose not to be asked again...
    public static boolean CheckRequestPermissionRationale() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                return true;
            }
        }
        return false;
    }

    //...Explains that the permissions are needed, Continue opens this app's system settings page...
    public static void OpenSettingDialog() {
        final Activity activity = mActivity;
        final Dialog conform_dialog = new Dialog(activity, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.app_dialog_conform);

        RelativeLayout rel_dialog_continue = conform_dialog.findViewById(R.id.app_dialog_rel_continue);
        RelativeLayout rel_dialog_cancel = conform_dialog.findViewById(R.id.app_dialog_rel_cancel);
        TextView txt_dialog_continue = conform_dialog.findViewById(R.id.app_dialog_txt_continue);
        TextView txt_dialog_cancel = conform_dialog.findViewById(R.id.app_dialog_txt_cancel);
        TextView txt_dialog_header = conform_dialog.findViewById(R.id.app_dialog_txt_header);
        TextView txt_dialog_message = conform_dialog.findViewById(R.id.app_dialog_txt_message);

        txt_dialog_header.setText("Permissions Required");
        txt_dialog_message.setText("The app needs location and phone permissions to read Wi-Fi and SIM details. Allow them in the app settings.");
        txt_dialog_continue.setText(activity.getResources().getString(R.string.lbl_continue));
        txt_dialog_cancel.setText(activity.getResources().getString(R.string.lbl_cancel));

        rel_dialog_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                conform_dialog.dismiss();
            }
        });

        rel_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }
}
