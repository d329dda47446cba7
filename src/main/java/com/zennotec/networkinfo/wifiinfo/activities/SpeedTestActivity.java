/*
 * Runs an internet speed test screen: it picks the nearest test server from a host list loaded in
 * the background, then measures ping, download and upload one after another on a worker thread.
 * The worker drives a seek-arc gauge and three text fields through runOnUiThread. The test button
 * is disabled for a run and re-enabled on the timeout, missing-host and completion paths. The
 * final formatted values, with the network kind and a timestamp, are saved through DBHelper. The
 * options menu opens the history screen, and a banner ad is loaded on each resume.
 */
package com.zennotec.networkinfo.wifiinfo.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zennotec.networkinfo.wifiinfo.AppManagerCPPClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerClass;
import com.zennotec.networkinfo.wifiinfo.AppManagerHelper;
import com.zennotec.networkinfo.wifiinfo.R;
import com.zennotec.networkinfo.wifiinfo.speedtest.GetSpeedTestHostsHandler;
import com.zennotec.networkinfo.wifiinfo.speedtest.HttpDownloadTest;
import com.zennotec.networkinfo.wifiinfo.speedtest.HttpUploadTest;
import com.zennotec.networkinfo.wifiinfo.speedtest.PingTest;
import com.zennotec.networkinfo.wifiinfo.speedtest.ShaderSeekArc;
import com.zennotec.networkinfo.wifiinfo.sqlite.DBHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SpeedTestActivity extends AppCompatActivity {

    ShaderSeekArc speed_view;

    Button btn_start_test;
    /**
     * Static, so the gauge position is shared by every instance of this screen and carries over
     * from one run to the next; the worker sets it and posted UI tasks read it.
     */
    static int position;
    /**
     * Start angle for the next rotation, updated after each download or upload sample so each
     * rotation starts where the previous one ended.
     */
    static int lastPosition;

    TextView txt_location, txt_ping_value, txt_download_speed_value, txt_upload_speed_value;
    /**
     * Latest formatted results, written only inside tasks run on the UI thread; the save task at
     * the end of a run stores whatever they hold then.
     */
    String ping_val, download_val, upload_val;
    /**
     * Replaced by a fresh handler in onCreate, on every onResume and after a host-list timeout;
     * the worker thread reads this field again on each wait pass, so a replacement made during the
     * wait is the one it then waits on.
     */
    GetSpeedTestHostsHandler getSpeedTestHostsHandler = null;

    /**
     * Servers whose field at index 5 of their host entry is in this set are skipped when choosing
     * the nearest server.
     */
    HashSet<String> tempBlackList;
    /**
     * At most two decimals with no trailing zeros: 3.14159 gives "3.14" and 5.0 gives "5".
     */
    DecimalFormat decimal_format;

    DBHelper db_helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView();
    }

    //Inflate Layout
    private void SetContentView() {
        setContentView(R.layout.activity_speed_testing);

        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;

        //Tool Bar
        SetUpToolBar();

        //Database
        db_helper = new DBHelper(this);

        //Test Result Text Views
        txt_location = findViewById(R.id.internet_speed_txt_location);
        txt_ping_value = findViewById(R.id.internet_speed_txt_ping_speed);
        txt_download_speed_value = findViewById(R.id.internet_speed_txt_download_speed);
        txt_upload_speed_value = findViewById(R.id.internet_speed_txt_upload_speed);

        //Button to Start Testing Speed
        btn_start_test = findViewById(R.id.internet_speed_btn_start_test);
        btn_start_test.setText("Begin Test");

        //Speedometer
        speed_view = findViewById(R.id.internet_speed_seek_arc);

        // DecimalFormat
        decimal_format = new DecimalFormat("#.##");
        tempBlackList = new HashSet<String>();

        // All three gradient stops have the same colour, at offsets 0, 0.5 and 1, so the arc is
        // drawn in one solid colour.
        int[] colors = {0xFF37C978, 0xFF37C978, 0xFF37C978};
        float[] position = {0, 0.5f, 1};
        speed_view.setColors(colors);
        speed_view.setPositions(position);
        speed_view.setArcWidthRate(.1f);
        speed_view.setProgressTextSize(60);

        //To Get Server IP List
        getSpeedTestHostsHandler = new GetSpeedTestHostsHandler();
        getSpeedTestHostsHandler.start();

        //Start Testing Button
        btn_start_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until a run ends so a second click cannot start another test thread
                // alongside this one. It is re-enabled after a result is saved, after the
                // host-list timeout or when no server is found.
                btn_start_test.setEnabled(false);
                SpeedTestProcess();
            }
        });

    }

    //To Start Testing Speed
    private void SpeedTestProcess() {

        // The timeout path sets the handler to null, so the next click starts a new host lookup
        // here rather than waiting on the abandoned one.
        if (getSpeedTestHostsHandler == null) {
            getSpeedTestHostsHandler = new GetSpeedTestHostsHandler();
            getSpeedTestHostsHandler.start();
        }

        // All waiting and measuring runs on this background thread; every view change is posted
        // with runOnUiThread, since views may only be touched on the main thread.
        new Thread(new Runnable() {
            RotateAnimation rotate;

            @Override
            public void run() {

                SpeedTestActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_start_test.setText("Selecting best server based on ping...");
                    }
                });

                int timeCount = 600; // 1min
                // Polls every 100 ms; an interrupt only cuts one sleep short. When the count runs
                // out after about 600 polls, the run ends with a toast and the button is
                // re-enabled.
                while (!getSpeedTestHostsHandler.isFinished()) {
                    timeCount--;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                    if (timeCount <= 0) {
                        SpeedTestActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "No Connection...", Toast.LENGTH_LONG).show();
                                btn_start_test.setEnabled(true);
                                btn_start_test.setText("Restart Test");
                            }
                        });
                        getSpeedTestHostsHandler = null;
                        return;
                    }
                }

                // Both maps share the same integer keys. In each value list, fields 0 and 1 are
                // latitude and longitude, 2 is the text shown as the location, 5 is matched
                // against tempBlackList and 6 is the ping host.
                HashMap<Integer, String> mapKey = getSpeedTestHostsHandler.getMapKey();
                HashMap<Integer, List<String>> mapValue = getSpeedTestHostsHandler.getMapValue();
                double selfLat = getSpeedTestHostsHandler.getSelfLat();
                double selfLon = getSpeedTestHostsHandler.getSelfLon();
                // Only a server closer than this starting value can be chosen. If none is closer,
                // or all are skipped, findServerIndex stays 0, and key 0 is looked up as is.
                double minDistance = 19349458;
                int findServerIndex = 0;
                for (int index : mapKey.keySet()) {
                    if (tempBlackList.contains(mapValue.get(index).get(5))) {
                        continue;
                    }

                    Location source = new Location("Source");
                    source.setLatitude(selfLat);
                    source.setLongitude(selfLon);

                    List<String> ls = mapValue.get(index);
                    Location dest = new Location("Dest");
                    dest.setLatitude(Double.parseDouble(ls.get(0)));
                    dest.setLongitude(Double.parseDouble(ls.get(1)));

                    // Location.distanceTo gives metres along the earth's surface; a strictly
                    // smaller distance wins, so among ties the first key visited is kept.
                    double distance = source.distanceTo(dest);
                    if (minDistance > distance) {
                        minDistance = distance;
                        findServerIndex = index;
                    }
                }

                String testAddr = "";

                if (mapKey.get(findServerIndex) != null) {
                    testAddr = mapKey.get(findServerIndex).replace("http://", "https://");
                }

                List<String> info = mapValue.get(findServerIndex);
                // A null entry means no host entry exists for the chosen key; the run stops here,
                // before any test starts, and the button is re-enabled.
                if (info == null) {
                    SpeedTestActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_start_test.setText("There was a problem in getting Host Location. Try again later.");
                            btn_start_test.setEnabled(true);
                        }
                    });

                    return;
                }

                SpeedTestActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txt_location.setText(info.get(2));
                        btn_start_test.setText("Testing please wait..");
                    }
                });

                // Posted after the location update; tasks posted to the main thread run in order,
                // so the zeros always appear after the server name.
                SpeedTestActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txt_ping_value.setText("0");
                        txt_download_speed_value.setText("0");
                        txt_upload_speed_value.setText("0");
                    }
                });

                List<Double> pingSamples = new ArrayList<Double>();
                List<Double> downloadSamples = new ArrayList<Double>();
                List<Double> uploadSamples = new ArrayList<Double>();

                // Each phase has a begin flag and a finished flag. Each begin flag makes sure its
                // test thread is started exactly once, and each finished flag is only set at the
                // bottom of a pass.
                Boolean beginPing = false;
                Boolean pingFinished = false;
                Boolean beginDownload = false;
                Boolean finishDownload = false;
                Boolean beginUpload = false;
                Boolean finishUpload = false;

                // The ping host is field 6 with ":8080" removed, so "h:8080" becomes "h".
                PingTest pingTest = new PingTest(info.get(6).replace(":8080", ""), 3);
                HttpDownloadTest downloadTest = new HttpDownloadTest(testAddr.replace(testAddr.split("/")[testAddr.split("/").length - 1], ""));
                HttpUploadTest uploadTest = new HttpUploadTest(testAddr);

                //Run ping, download and upload tests one after another
                while (true) {
                    // Starts ping on the first pass. Download starts on the pass after ping is
                    // seen finished, and upload on the pass after download is seen finished, so
                    // the three never overlap.
                    if (!beginPing) {
                        pingTest.start();
                        beginPing = true;
                    }
                    if (pingFinished && !beginDownload) {
                        downloadTest.start();
                        beginDownload = true;
                    }

                    if (finishDownload && !beginUpload) {
                        uploadTest.start();
                        beginUpload = true;
                    }

                    if (!pingFinished) {
                        // The sample is read here on the worker, and getInstantRtt is called again
                        // inside the posted task, so the displayed value can differ from the
                        // stored sample.
                        pingSamples.add(pingTest.getInstantRtt());
                        SpeedTestActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SetSpeedProgress((float) pingTest.getInstantRtt());
                                txt_ping_value.setText(decimal_format.format(pingTest.getInstantRtt()));
                                ping_val = "" + decimal_format.format(pingTest.getInstantRtt());
                            }
                        });
                    } else {
                        // Once ping has finished, this branch runs on every later pass and posts
                        // the same average again; an average of 0 is only logged to standard
                        // output and leaves the last instant value on screen.
                        if (pingTest.getAvgRtt() == 0) {
                            System.out.println("Ping error...");
                        } else {
                            SpeedTestActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt_ping_value.setText(decimal_format.format(pingTest.getAvgRtt()));
                                    SetSpeedProgress(0);
                                    ping_val = "" + decimal_format.format(pingTest.getAvgRtt());
                                }
                            });
                        }
                    }

                    if (pingFinished) {
                        if (!finishDownload) {
                            double downloadRate = downloadTest.getInstantDownloadRate();
                            downloadSamples.add(downloadRate);
                            // The gauge angle comes from getPositionByRate, so 5 gives 60 and 20
                            // gives 120 degrees of the scale.
                            position = getPositionByRate(downloadRate);
                            SpeedTestActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    rotate = new RotateAnimation(lastPosition, position,
                                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                            0.5f);
                                    rotate.setInterpolator(new LinearInterpolator());
                                    rotate.setDuration(100);

                                    SetSpeedProgress((float) downloadTest.getInstantDownloadRate());
                                    txt_download_speed_value.setText(decimal_format.format(downloadTest.getInstantDownloadRate()));
                                    download_val = "" + decimal_format.format(downloadTest.getInstantDownloadRate());

                                }
                            });

                            // Set after posting, so the next sample's rotation starts from this
                            // angle.
                            lastPosition = position;
                        } else {
                            // As with ping, the final download rate is reposted on every pass
                            // after download finishes, and a final rate of 0 leaves the last
                            // instant value displayed.
                            if (downloadTest.getFinalDownloadRate() == 0) {
                                System.out.println("Download error...");
                            } else {
                                SpeedTestActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        txt_download_speed_value.setText(decimal_format.format(downloadTest.getFinalDownloadRate()));
                                        SetSpeedProgress(0);
                                        download_val = "" + decimal_format.format(downloadTest.getFinalDownloadRate());
                                    }
                                });
                            }
                        }
                    }


                    // Upload mirrors the download handling, using the same position fields and
                    // gauge.
                    if (finishDownload) {
                        if (!finishUpload) {
                            double uploadRate = uploadTest.getInstantUploadRate();
                            uploadSamples.add(uploadRate);
                            position = getPositionByRate(uploadRate);

                            SpeedTestActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    rotate = new RotateAnimation(lastPosition, position,
                                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                            0.5f);
                                    rotate.setInterpolator(new LinearInterpolator());
                                    rotate.setDuration(100);

                                    SetSpeedProgress((float) uploadTest.getInstantUploadRate());
                                    txt_upload_speed_value.setText(decimal_format.format(uploadTest.getInstantUploadRate()));
                                    upload_val = "" + decimal_format.format(uploadTest.getInstantUploadRate());

                                }
                            });

                            lastPosition = position;
                        } else {
                            if (uploadTest.getFinalUploadRate() == 0) {
                                System.out.println("Upload error...");
                            } else {

                                SpeedTestActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        txt_upload_speed_value.setText(decimal_format.format(uploadTest.getFinalUploadRate()));
                                        SetSpeedProgress(0);
                                        upload_val = "" + decimal_format.format(uploadTest.getFinalUploadRate());
                                    }
                                });

                            }
                        }
                    }


                    // Checks uploadTest.isFinished() itself, not the finishUpload flag set below,
                    // so the loop can end in the same pass that first sees the upload finished.
                    if (pingFinished && finishDownload && uploadTest.isFinished()) {

                        SpeedTestActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                btn_start_test.setEnabled(true);
                                btn_start_test.setText("Restart Test");

                                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                // Defaults to ConnectivityManager.TYPE_WIFI, so a run
                                // with no active network is stored as WiFi. Types other than WiFi
                                // or mobile store empty name and type.
                                int type = ConnectivityManager.TYPE_WIFI;
                                if (activeNetwork != null) {
                                    type = activeNetwork.getType();
                                }

                                String network_name = "";
                                String network_type = "";

                                if (type == ConnectivityManager.TYPE_WIFI) {
                                    Log.e("Network Type", "Network Type :- " + "WiFi");
                                    network_name = "WiFi";
                                    network_type = "WiFi";
                                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                                    Log.e("Network Type", "Network Type :- " + "Mobile Data");
                                    network_name = "MobileData";
                                    network_type = "Mobile";
                                }

                                // Stores the three last formatted values with a timestamp from
                                // CurrentDateTime, such as "03 Mar!14:05".
                                db_helper.InsertHistoryItem(network_name, network_type, CurrentDateTime(), download_val, upload_val, ping_val);
                                SetSpeedProgress(0);
                            }
                        });
                        // Ends the worker thread; the save task above has already been posted and
                        // runs later on the main thread.
                        break;
                    }

                    // The flags are updated after this pass's UI posts, so a phase's final value
                    // is shown, and the next phase started, on the following pass.
                    if (pingTest.isFinished()) {
                        pingFinished = true;
                    }
                    if (downloadTest.isFinished())
                        finishDownload = true;

                    if (uploadTest.isFinished())
                        finishUpload = true;

                    // Ping samples are taken every 300 ms and download or upload samples every 100
                    // ms; interrupts are ignored.
                    if (beginPing && !pingFinished) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }

            }
        }).start();

    }

    /**
     * Returns day and short month, then "!", then hour (no zero padding) and minute (two digits).
     * For example, 14:05 on the 3rd of March gives "03 Mar!14:05". The month text follows the
     * default locale.
     */
    public static String CurrentDateTime() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        SimpleDateFormat format = new SimpleDateFormat("dd MMM");
        String formatted = format.format(new Date());
        formatted += "!" + hour + ":" + (minute < 10 ? "0" : "") + minute;
        return formatted;
    }

    /**
     * Maps a rate to degrees on a piecewise scale: 0 to 1 gives 0 to 30 (0.5 gives 15), up to 10
     * gives 36 to 90 (5 gives 60), up to 30 gives 90 to 150 (20 gives 120), up to 50 gives 150 to
     * 180 (40 gives 165), and up to 100 gives 180 to 240 (80 gives 216).
     */
    public int getPositionByRate(double rate) {
        if (rate <= 1) {
            return (int) (rate * 30);
        } else if (rate <= 10) {
            return (int) (rate * 6) + 30;
        } else if (rate <= 30) {
            return (int) ((rate - 10) * 3) + 90;
        } else if (rate <= 50) {
            return (int) ((rate - 30) * 1.5) + 150;
        } else if (rate <= 100) {
            return (int) ((rate - 50) * 1.2) + 180;
        }
        // A rate above 100 falls through to 0, the same angle as a zero rate.
        return 0;
    }

    private void SetSpeedProgress(float progress) {
        // Any exception from the arc view is printed and goes no further, so a failed update does
        // not escape into the posted UI task that called this.
        try {
            speed_view.setProgress(progress);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Initialize Tool Bar
    private void SetUpToolBar() {
        Toolbar toolbar = findViewById(R.id.app_tool_bar);
        TextView txt_header = findViewById(R.id.toolbar_txt_title);
        txt_header.setText(getResources().getString(R.string.lbl_header_speed_test));

        // The built-in title is hidden because the header text is set on the toolbar's own
        // TextView above; the up arrow is routed to android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    //Create Option Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.speed_test_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //Handle Option Menu Events
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, which also finishes this screen with no
                // transition animation.
                onBackPressed();
                break;
            case R.id.speed_test_menu_history:
                HistoryScreen();
                break;
        }
        // Both handled items still fall through to the superclass call, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    //To Show Speed History Screen
    private void HistoryScreen() {
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh host lookup starts on every resume, including the first one right after
        // onCreate, so returning from the history screen refreshes the server list.
        getSpeedTestHostsHandler = new GetSpeedTestHostsHandler();
        getSpeedTestHostsHandler.start();

        AppAdsProcess();
    }

    //Initialize Ads
    private void AppAdsProcess() {
        // Stores the application object in a static field that LoadAdMobBanner reads, so this must
        // run before the banner is loaded.
        AppManagerCPPClass.app_cpp_class = (AppManagerCPPClass) getApplication();
        // The banner is requested only when AppManagerClass.isOnline(this) returns true.
        if (AppManagerClass.isOnline(this)) {
            LoadAdMobBanner();
        }
    }

    //To Load AdMob Banner Ad
    private void LoadAdMobBanner() {
        //Admob Banner Ad
        RelativeLayout ad_RelativeLayout = findViewById(R.id.app_ad_layout);
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(this, ad_RelativeLayout);
    }

    //Handle Back Press From Phone
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass back handling; it sets the shared flag and finishes with
        // animations turned off.
        PreviousScreen();
    }

    //Activity Stop Process
    private void PreviousScreen() {
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
