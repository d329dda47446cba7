/*
 * Shows the saved history rows from DBHelper in a RecyclerView and lets the user delete one row or
 * all of them after confirming in a dialog. SetContentView wires the views and calls
 * SetHistoryData, which reads the list again from the database and builds a new adapter over it.
 * The row delete icon and the "delete all" menu item both set action_name (the row icon also sets
 * row_id) before opening DeleteHistoryDialog, whose Delete button acts on that shared state and
 * then reloads the list. onResume loads a banner and, for non-pro installs flagged as from the
 * Play Store, preloads an interstitial that onBackPressed may show before PreviousScreen sets the
 * app-open-ad flag to true and finishes.
 */
package com.zennotec.networkinfo.wifiinfo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zennotec.networkinfo.wifiinfo.AppManagerCPPClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerHelper;
import com.zennotec.networkinfo.wifiinfo.R;
import com.zennotec.networkinfo.wifiinfo.adapters.HistoryAdapter;
import com.zennotec.networkinfo.wifiinfo.classes.HistoryClass;
import com.zennotec.networkinfo.wifiinfo.sqlite.DBHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryActivity extends AppCompatActivity{
    DBHelper db_helper;
    Animation pushAnimation;
    LinearLayout lin_history_headers;
    TextView txt_no_history;
    RecyclerView rv_history_data;
    HistoryAdapter history_adapter;
    /**
     * Rows in display order; adapter positions index straight into this list, so it must be the
     * same list the current adapter was built with.
     */
    ArrayList<HistoryClass> array_history = new ArrayList<>();

    /**
     * Shared mode flag, either delete_single or delete_all, written by the row click or the menu
     * and read twice by DeleteHistoryDialog: once to pick the dialog text and again when Delete is
     * pressed.
     */
    String action_name = "delete_single";
    String delete_single = "delete_single";
    String delete_all = "delete_all";

    /**
     * Static handle to the running instance, assigned in SetContentView.
     */
    public static Activity history_activity;

    /**
     * Database row id captured from the tapped row, used only when action_name is delete_single.
     */
    int row_id;

    // Ads
    AdRequest interstitial_adRequest;
    /**
     * Null until a load succeeds; set back to null when loading fails or once the ad has been
     * shown, so each loaded ad is shown at most once.
     */
    InterstitialAd ad_mob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView();
    }

    private void SetContentView(){
        setContentView(R.layout.activity_history);

        // Publishes this instance through the static field before any other setup runs.
        history_activity = HistoryActivity.this;

        pushAnimation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        db_helper = new DBHelper(this);

        SetUpToolBar();

        lin_history_headers = findViewById(R.id.history_lin_headers);

        rv_history_data = findViewById(R.id.history_rv_data);
        rv_history_data.setLayoutManager(new LinearLayoutManager(HistoryActivity.this));

        txt_no_history = findViewById(R.id.lbl_no_history);
        // Starts hidden; SetHistoryData decides between the empty label and the column headers.
        txt_no_history.setVisibility(View.GONE);

        SetHistoryData();
    }

    private void SetHistoryData(){
        // Empties the list the current adapter still holds before the field is pointed at the
        // fresh list from the database.
        array_history.clear();
        array_history = db_helper.GetHistoryData();
        // Reverses the order GetHistoryData returns, so the last row it returns appears at
        // position 0.
        Collections.reverse(array_history);

        // With at least one row the headers show and the empty label hides; with zero rows it is
        // the other way round.
        if(array_history.size() > 0){
            lin_history_headers.setVisibility(View.VISIBLE);
            txt_no_history.setVisibility(View.GONE);
        }else {
            lin_history_headers.setVisibility(View.GONE);
            txt_no_history.setVisibility(View.VISIBLE);
        }

        // A new adapter is made on every reload, bound to the list just read, so click positions
        // always match array_history.
        history_adapter = new HistoryAdapter(HistoryActivity.this, array_history) {
            @Override
            public void onHistoryAdapterClickItem(int position, View v) {
                if(v.getId() == R.id.row_history_img_delete){
                    action_name = delete_single;
                    // Position comes from the reversed list, so position 0 maps to the last row
                    // the database returned and its row_id is stored for the dialog.
                    row_id = array_history.get(position).row_id;
                    // action_name, set just above, decides whether the dialog deletes one row or
                    // all rows.
                    DeleteHistoryDialog();
                }
            }
        };
        rv_history_data.setAdapter(history_adapter);
    }

    private void SetUpToolBar(){
        Toolbar toolbar = findViewById(R.id.app_tool_bar);

        final TextView header_title = findViewById(R.id.toolbar_txt_title);
        header_title.setText(getResources().getString(R.string.lbl_header_history));

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.history_menu_delete_all:
                // The confirmation only opens when there is something to delete; an empty list
                // gets an error toast instead.
                if(array_history.size() > 0){
                    action_name = delete_all;
                    DeleteHistoryDialog();
                }else {
                    AppManagerClass.ShowToast(HistoryActivity.this, "No history data available!",AppManagerClass.ERROR);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void DeleteHistoryDialog() {
        {
            // A fresh dialog is built on every call, so its texts always reflect the action_name
            // at the moment it opens.
            final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
            conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            conform_dialog.setContentView(R.layout.app_dialog_conform);

            final RelativeLayout continue_layout = conform_dialog.findViewById(R.id.app_dialog_rel_continue);
            RelativeLayout cancel_layout = conform_dialog.findViewById(R.id.app_dialog_rel_cancel);

            TextView continue_text = conform_dialog.findViewById(R.id.app_dialog_txt_continue);
            TextView cancel_text = conform_dialog.findViewById(R.id.app_dialog_txt_cancel);
            TextView header_text = conform_dialog.findViewById(R.id.app_dialog_txt_header);
            TextView message_text = conform_dialog.findViewById(R.id.app_dialog_txt_message);

            String header_title = "", message = "";
            {
                continue_text.setText("Delete");
                cancel_text.setText("Cancel");

                // If action_name matches neither mode, header and message stay as empty strings.
                if(action_name.equalsIgnoreCase(delete_single)){
                    header_title = "Delete";
                    message = "Are you sure you want to delete this history data?";
                }else if(action_name.equalsIgnoreCase(delete_all)){
                    header_title = "Delete All";
                    message = "Are you sure you want to delete all history data?";
                }

                header_text.setText(header_title);
                message_text.setText(message);
            }

            continue_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // action_name is read again at click time, so whatever mode was last set
                    // decides between a single delete by row_id and clearing everything.
                    if(action_name.equalsIgnoreCase(delete_single)){
                        db_helper.DeleteHistoryItem(row_id);
                    }else if(action_name.equalsIgnoreCase(delete_all)){
                        db_helper.DeleteAllHistoryData();
                    }

                    // Reloads before dismissing so the list, headers and empty label already
                    // reflect the deletion when the dialog closes.
                    SetHistoryData();
                    conform_dialog.dismiss();
                }
            });

            cancel_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    conform_dialog.dismiss();
                }
            });

            conform_dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppAdsProcess();
    }

    /**
     * Stores the Application, cast to AppManagerCPPClass, in the static field that LoadAdMobBanner
     * then calls through.
     */
    private void AppAdsProcess(){
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass)getApplication();

        if(AppManagerClass.isOnline(HistoryActivity.this)){
            LoadAdMobBanner();

            // The interstitial is only preloaded for non-pro builds whose stored
            // install-from-Play-Store flag is true; the banner loads whenever the device is
            // online.
            if(!AppManagerCPPClass.ISProVersion()) {
                if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY, false)) {
                    AdMobInterstitialAd();
                }
            }
        }
    }

    private void LoadAdMobBanner(){
        RelativeLayout app_ad_layout = findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(this,app_ad_layout);
    }

    private void AdMobInterstitialAd(){
        try {
            interstitial_adRequest = new AdRequest.Builder().build();

            // Loading is asynchronous; ad_mob_interstitial stays as it was until one of the
            // callbacks below runs.
            InterstitialAd.load(HistoryActivity.this, AppManagerHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A true purchase flag skips the ad and leaves at once; otherwise only Play Store users go
        // through ShowInterstitialAd.
        if(!FastSave.getInstance().getBoolean(AppManagerCPPClass.ad_purchase_pref_key,false)){
            if(AppManagerCPPClass.IsPlayStoreUser()){
                ShowInterstitialAd();
            }else {
                PreviousScreen();
            }
        }else {
            PreviousScreen();
        }

        overridePendingTransition(0, 0);
    }

    private void ShowInterstitialAd(){
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the whole app process is at least STARTED; if no ad is
            // loaded or the app is in the background, the screen simply finishes.
            if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
                DisplayFullScreenAd();
            } else {
                PreviousScreen();
            }
        } else {
            PreviousScreen();
        }
    }

    private void DisplayFullScreenAd(){
        if (ad_mob_interstitial != null) {
            // Both dismissal and a failure to show lead to PreviousScreen, so leaving the screen
            // waits for the ad to finish.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    PreviousScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    PreviousScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(HistoryActivity.this);
        // Keeps the app-open ad off while the interstitial is up; PreviousScreen turns it back on
        // after dismissal.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false;
    }


    private void PreviousScreen(){
        // Re-enables the app-open ad on every exit path before finishing without a transition
        // animation.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
