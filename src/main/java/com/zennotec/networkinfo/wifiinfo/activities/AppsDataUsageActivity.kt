/*
 * Lists installed apps that hold the INTERNET permission with their Wi-Fi plus mobile traffic over
 * a period picked by intent extras, ordered by total usage. onCreate reads the period, sets up the
 * toolbar, builds one DataUsageManager from NetworkStatsManager and a device identifier, and runs
 * getPackagesData on a worker thread. The sorted list and the same manager are then handed to
 * AppDataUsageAdapter on the main looper, and the progress bar is hidden. onResume shows a banner
 * ad when online, and both back and toolbar up set the app-open-ad flag and finish without a
 * transition animation.
 */
package com.zennotec.networkinfo.wifiinfo.activities

import android.Manifest
import android.app.usage.NetworkStatsManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennotec.networkinfo.wifiinfo.AppManagerCPPClass
import com.zennotec.networkinfo.wifiinfo.AppManagerClass
import com.zennotec.networkinfo.wifiinfo.AppManagerHelper
import com.zennotec.networkinfo.wifiinfo.R
import com.zennotec.networkinfo.wifiinfo.adapters.AppDataUsageAdapter
import com.zennotec.networkinfo.wifiinfo.classes.DataPackage
import com.zennotec.networkinfo.wifiinfo.classes.DataUsageManager
import com.zennotec.networkinfo.wifiinfo.classes.Interval
import com.zennotec.networkinfo.wifiinfo.classes.NetworkType
import com.zennotec.networkinfo.wifiinfo.classes.TimeInterval
import com.zennotec.networkinfo.wifiinfo.classes.UsageAll
import java.util.Collections

class AppsDataUsageActivity : AppCompatActivity() {
    // System Widgets
    lateinit var rvApps:RecyclerView
    lateinit var mProgressBar:ProgressBar

    /**
     * Stays -1 when the intent has no extras, and like 0 or any other unlisted value it selects
     * today in getPackagesData.
     */
    var durationType:Int=-1
    /**
     * start_date and end_date are only read from extras when durationType is 4, and only used to
     * build the TimeInterval for that case, so otherwise they stay 0.
     */
    var start_date:Long = 0L
    var end_date:Long = 0L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SetContentView()
    }
    private fun SetContentView() {
        setContentView(R.layout.activity_apps_data_usage)
        val extras = intent.extras
        if(extras!=null){
            // getInt returns 0 when the key is absent, so extras without "duration_type" select
            // today.
            durationType=extras.getInt("duration_type")
        }
        // 4 = custom date range
        if(durationType==4){
            // durationType can only be 4 if extras was non-null above, so these !! assertions
            // cannot fail.
            start_date=extras!!.getLong("start_date")
            end_date=extras!!.getLong("end_date")

        }
        // Set Up Tool Bar
        SetUpToolBar()


        // Find Views
        rvApps=findViewById(R.id.app_usage_rv_apps)
        mProgressBar=findViewById(R.id.app_usage_progress_Bar)
        mProgressBar.visibility=View.VISIBLE
    val activity=this
        val networkStatsManager = getSystemService(NETWORK_STATS_SERVICE) as NetworkStatsManager
        val mTelephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        // On Android 10 (Q) and later ANDROID_ID is used; on earlier versions the subscriber ID is
        // used when present, falling back to ANDROID_ID.
        val deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        else if (mTelephonyManager.subscriberId != null) mTelephonyManager.subscriberId else Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // This one manager serves both the background scan and the adapter.
        var usageData = DataUsageManager(networkStatsManager, deviceId)
        val layoutManager = LinearLayoutManager(activity)
        rvApps.setLayoutManager(layoutManager);
        rvApps.setItemAnimator(DefaultItemAnimator())
        // The package scan and the stats queries run on this thread. The adapter is set on the
        // main looper after 1000 ms, where touching views is allowed.
        Thread {
            val packages =getPackagesData(usageData)
            Handler(Looper.getMainLooper()).postDelayed({
                val adapter = AppDataUsageAdapter(packages, usageData, activity)
                        rvApps.setAdapter(adapter)
                mProgressBar.visibility=View.GONE
            }, 1000)
        }.start()



    }
    /**
     * Runs on the worker thread and makes two stats queries per qualifying package, one for Wi-Fi
     * and one for mobile. The result is sorted by total before it is returned.
     */
    fun getPackagesData(manager:DataUsageManager): ArrayList<DataPackage> {

        val installedPackages =
            packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
        // Sized to every installed package, even though packages without INTERNET are skipped.
        var packages = ArrayList<DataPackage>(installedPackages.size)
        for (packageInfo in installedPackages) {
            if (PackageManager.PERMISSION_GRANTED != packageManager.checkPermission(
                    Manifest.permission.INTERNET, packageInfo.packageName
                )
            ) {
                continue
            }
            val packageItem = DataPackage()
            packageItem.setVersion(packageInfo.versionName)
            packageItem.setPackageName(packageInfo.packageName)
            // The item is added before its ApplicationInfo lookup. If that lookup fails, the item
            // stays in the list with whatever name and totals DataPackage starts with.
            packages.add(packageItem)

            var appInfo: ApplicationInfo? = null
            try {
                appInfo = packageManager.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA)
            } catch (exp: PackageManager.NameNotFoundException) {
                exp.printStackTrace()


            }

            if (appInfo == null) {
                continue
            }

            val applicationName = packageManager.getApplicationLabel(appInfo)
          packageItem.name=applicationName.toString()

            // 1 = last 7 days, 2 = last 7 weeks, 3 = last 4 months, 4 = custom range, otherwise today
            val duration = if(durationType==1) Interval.last7day else if(durationType==3) Interval.last4month else if(durationType==4){
                TimeInterval(start_date,end_date)} else  if(durationType==2)Interval.last7week else  Interval.today

            // The same package UID is queried once per network type, and the two results are
            // summed below.
            val usageAllWifi: UsageAll = manager.getUsageApp(
                duration,
                NetworkType.WIFI,
                Interval.getPackageUid(this, packageItem.packageName)
            )
            val usageAllMobile: UsageAll = manager.getUsageApp(
                duration,
                NetworkType.MOBILE, Interval.getPackageUid(
                    this,
                    packageItem.packageName
                )
            )
            // For example, Wi-Fi downloads of 300 and mobile downloads of 200 give a download of
            // 500. With an upload of 50, the total is 550.
            val downloads = usageAllWifi.downloads + usageAllMobile.downloads
            val uploads = usageAllWifi.uploads + usageAllMobile.uploads
            packageItem.download=downloads
            packageItem.upload=uploads
            packageItem.total=downloads+uploads


        }

        try {
            // Highest total usage first
            Collections.sort(packages, object : Comparator<DataPackage> {
                override fun compare(left: DataPackage?, right: DataPackage?): Int {
                    return right?.total!!.compareTo(left?.total!!)
                }
            })
        } catch (e: Exception) {
        }

        return packages
    }


    /**
     * The action bar's own title is turned off, so the text is shown in toolbar_txt_title instead.
     * The up arrow is handled in onOptionsItemSelected.
     */
    private fun SetUpToolBar() {
        // Find Views
        val toolBar = findViewById<Toolbar>(R.id.app_tool_bar)
        val txtToolBarTitle = findViewById<TextView>(R.id.toolbar_txt_title)

        // Set Tool Bar Title
        txtToolBarTitle.text = resources.getString(R.string.lbl_header_app_usage)


        setSupportActionBar(toolBar)

        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.blank_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.getItemId()) {
            // Up goes through onBackPressed, so it also runs PreviousScreen, and then falls
            // through to the superclass handler.
            android.R.id.home -> {
                onBackPressed()
            }
        }


        return super.onOptionsItemSelected(item)
    }




    /**
     * The banner is requested again on every resume, not only on first creation.
     */
    override fun onResume() {
        super.onResume()
        AppAdsProcess()
    }

    private fun AppAdsProcess() {
        // The cast requires the application object to be an AppManagerCPPClass, otherwise it
        // throws ClassCastException.
        AppManagerCPPClass.app_cpp_class = application as AppManagerCPPClass
        if (AppManagerClass.isOnline(this)) {

            LoadAdMobBanner()
        }
    }

    private fun LoadAdMobBanner() {
        val adContainer = findViewById<RelativeLayout>(R.id.app_ad_layout)
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(this, adContainer)
    }


    /**
     * PreviousScreen still calls finish and clears the exit animation after the default back
     * handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        PreviousScreen()
    }

    private fun PreviousScreen() {
        // Sets the shared flag before the activity finishes.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD=true
        finish()
        overridePendingTransition(0, 0)
    }
}
