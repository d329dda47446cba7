/*
 * Shows a numbered list of the permissions the app needs and lets the user grant them. onCreate
 * pairs the permissions_name and permissions_desc string arrays by index into
 * RequirePermissionsData items and hands them to a RecyclerView adapter. The allow button either
 * moves on to AppStarterActivity, when AppPermissions reports the permissions are held, or asks
 * AppPermissions to request them. The result callback repeats that check and, when permission is
 * still missing and no rationale applies, calls AppPermissions.OpenSettingDialog.
 */
package com.zennotec.networkinfo.wifiinfo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennotec.networkinfo.wifiinfo.AppManagerHelper;
import com.zennotec.networkinfo.wifiinfo.R;
import com.zennotec.networkinfo.wifiinfo.adapters.RequirePermissionsAdapter;
import com.zennotec.networkinfo.wifiinfo.classes.RequirePermissionsData;

import java.util.ArrayList;

public class RequirePermissionsActivity extends AppCompatActivity {

    public static Activity require_permissions_activity;

    RecyclerView rv_permissions;
    Animation view_animation;
    ArrayList<RequirePermissionsData> array_permissions = new ArrayList<RequirePermissionsData>();
    RequirePermissionsAdapter permissions_adapter;

    String[] array_permissions_name;
    String[] array_permissions_desc;
    RelativeLayout rel_allow_permissions;

    /**
     * Built at field initialisation with this activity, before onCreate runs, so its requests are
     * tied to this screen and their answers come back to onRequestPermissionsResult.
     */
    AppPermissions mAppPermissions = new AppPermissions(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetContentView();
    }

    private void SetContentView() {

        setContentView(R.layout.activity_permissions);

        require_permissions_activity = this;

        // SettingsActivity sets the same shared flag to true, so its value at any moment depends
        // on which screen last wrote it; this screen clears it here and again in PreviousScreen.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;

        view_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        array_permissions_name = getResources().getStringArray(R.array.permissions_name);
        array_permissions_desc = getResources().getStringArray(R.array.permissions_desc);

        array_permissions.clear();
        // The loop is bounded by the names array alone, so the descriptions array needs at least
        // as many entries or the lookup throws; with three names the items are numbered "1.", "2."
        // and "3.".
        for(int i = 0; i<array_permissions_name.length; i++)
        {
            RequirePermissionsData permission_data_obj = new RequirePermissionsData();
            permission_data_obj.permission_no = (i + 1) + ".";
            permission_data_obj.permission_name = array_permissions_name[i].trim();
            permission_data_obj.permission_desc = array_permissions_desc[i].trim();

            array_permissions.add(permission_data_obj);
        }

        rv_permissions = findViewById(R.id.permissions_rv_data);
        rv_permissions.setLayoutManager(new LinearLayoutManager(this));

        rel_allow_permissions = findViewById(R.id.permissions_rel_allow);

        // With an empty names array no adapter is attached, and the RecyclerView shows nothing.
        if(array_permissions.size() > 0)
        {
            permissions_adapter = new RequirePermissionsAdapter(this, array_permissions);
            rv_permissions.setAdapter(permissions_adapter);
        }

        rel_allow_permissions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checking first means a user who already granted everything goes straight on
                // without a second system prompt.
                if(AppPermissions.HasPermission())
                {
                    StartScreen();
                }
                else
                {
                    //Permissions request method call
                    mAppPermissions.RequestPermissions();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check Permissions Now
        if(AppPermissions.HasPermission())
        {
            StartScreen();
        }
        else
        {
            // Reached only when permission is still missing; the settings dialog opens only when
            // CheckRequestPermissionRationale returns false, otherwise the user stays here and can
            // tap allow again.
            if(!AppPermissions.CheckRequestPermissionRationale())
            {
                AppPermissions.OpenSettingDialog();
            }
        }
    }

    /**
     * finish removes this screen from the back stack, so back from AppStarterActivity does not
     * return here.
     */
    private void StartScreen() {

        startActivity(new Intent(RequirePermissionsActivity.this, AppStarterActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed performs the default back handling first; PreviousScreen then clears
        // the app-open-ad flag and turns off the exit animation.
        super.onBackPressed();

        PreviousScreen();
    }

    private void PreviousScreen() {

        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
        finish();
        overridePendingTransition(0, 0);
    }
}
