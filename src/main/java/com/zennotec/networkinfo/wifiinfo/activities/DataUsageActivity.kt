/*
 * Shows the device's data usage for a chosen range as a two-line chart, Wi-Fi and mobile, with
 * totals, and passes the chosen range on to the per-app usage screen. onCreate builds the views,
 * then bindUsageData creates a DataUsageManager and draws the day view. Each range tile recolors
 * the selector, clears the chart and, after a one-second delay on the main thread, queries Wi-Fi
 * and mobile buckets and hands them to drawLineChart. drawLineChart resets four running totals,
 * which getWifiDataSet and getMobileDataSet fill along with numMap and the dot positions, and then
 * writes the text views and the Wi-Fi share ring. The custom tile opens a calendar dialog whose
 * listener and Apply button set start_date, end_date and durationType before opening
 * AppsDataUsageActivity, while resume and back handling drive the banner and interstitial ads.
 */
package com.zennotec.networkinfo.wifiinfo.activities

import android.app.Dialog
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.appizona.yehiahd.fastsave.FastSave
import com.zennotec.networkinfo.wifiinfo.AppManagerCPPClass
import com.zennotec.networkinfo.wifiinfo.AppManagerClass
import com.zennotec.networkinfo.wifiinfo.AppManagerHelper
import com.zennotec.networkinfo.wifiinfo.R
import com.zennotec.networkinfo.wifiinfo.classes.DataUsageManager
import com.zennotec.networkinfo.wifiinfo.classes.Interval
import com.zennotec.networkinfo.wifiinfo.classes.NetworkType
import com.zennotec.networkinfo.wifiinfo.classes.UsageAll
import com.archit.calendardaterangepicker.customviews.CalendarListener
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.EntryXComparator
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.timqi.sectorprogressview.ColorfulRingProgressView

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashMap

/**
 * Keeps views, chart state and the range selection in fields. The lateinit view fields are only
 * assigned in SetContentView, so every method that reads them must run after it.
 */
class DataUsageActivity : AppCompatActivity() {
    //xml layout declaration
    lateinit var mProgressBar: ProgressBar
    lateinit var relDay: RelativeLayout
    lateinit var txtDay: TextView
    lateinit var relWeek: RelativeLayout
    lateinit var txtWeek: TextView
    lateinit var  relMonth:RelativeLayout
    lateinit var  txtMonth:TextView

    lateinit var  relAppUsage:RelativeLayout
    lateinit var  TxtDownloadDayData:TextView
    lateinit var  TxtUploadDayData:TextView
    lateinit var  TxtDayMobileData:TextView
    lateinit var  TxtDayWifiData:TextView
    lateinit var  TxtDayProgressScoreDay:TextView
    lateinit var WeekProgressView: ColorfulRingProgressView
    lateinit var  txtDataDownload:TextView
    lateinit var txtDataUpload:TextView

    //admob
    var interstitial_adRequest: AdRequest? = null
    var ad_mob_interstitial: InterstitialAd? = null

    //chart
    lateinit var lineChart: LineChart
    var calendarView: DateRangeCalendarView? = null
    /**
     * 1,048,576 bytes. The data-set builders multiply it by 1024 to get bytes per gigabyte for
     * chart y values.
     */
    private val MEGABYTE = 1024 * 1024L

    lateinit var networkStatsManager: NetworkStatsManager
    /**
     * Maps an x position of the chart to its axis label. It is rewritten by getWifiDataSet on every
     * redraw.
     */
    var numMap: HashMap<Int, String> = HashMap()
    //animation
    var pushAnimation: Animation? = null

    //for calendar
    var start_date = 0L
    var end_date = 0L
    /**
     * Byte totals for whichever range was drawn last, not only for a month. drawLineChart zeroes
     * them and both data-set builders add into them.
     */
    var monthTotalUploadSize = 0L
    var monthTotalDownloadSize = 0L
    var monthTotalWifiSize = 0L
    var monthTotalMobileSize = 0L
    /**
     * Records the last chosen tile as one of the four type strings below. The Apply button stores
     * typeMonth here, not typeCustom.
     */
    var typeDuration = "day"
    var typeDay = "day"
    var typeWeek = "week"
    var typeMonth = "month"
    var typeCustom = "custom"
    /**
     * 1 for day, 2 for week, 3 for month and 4 for an applied custom range. It is sent as the
     * duration_type extra.
     */
    var durationType = 1
    /**
     * Indexes into the Wi-Fi and mobile entry lists of the last bucket with non-zero traffic.
     * drawLineChart places the dot icons at these indexes.
     */
    var wifi_point_position = 0
    var mobile_point_position = 0
    /**
     * Filled in bindUsageData before DataUsageManager is built with it.
     */
    var deviceId: String = ""
    lateinit var telephonyManager: TelephonyManager
    lateinit var dataUsageManager: DataUsageManager

    lateinit var relCustom:RelativeLayout
    lateinit var txtCustom:TextView
    /**
     * All view setup and the first query happen in SetContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SetContentView()
    }

    /**
     * Order matters here. setContentView must come before every findViewById. lineChart and the
     * range tiles must be assigned before bindUsageData, which recolors the tiles and posts the
     * first draw. The click listeners are attached last.
     */
    private fun SetContentView() {
        setContentView(R.layout.activity_data_usage)
        // Sets the shared flag to true. DisplayFullScreenAd clears it while an interstitial shows,
        // and PreviousScreen sets it again.
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true
        pushAnimation = AnimationUtils.loadAnimation(this@DataUsageActivity, R.anim.view_push)
        SetUpToolBar()
        mProgressBar = findViewById(R.id.data_usage_progress)
        // The bar stays hidden until a range query starts, and drawLineChart hides it again when
        // it finishes.
        hideProgressBar()
        relDay = findViewById(R.id.data_usage_rel_day)
        relWeek = findViewById(R.id.data_usage_rel_week)
        relMonth = findViewById(R.id.data_usage_rel_month)
        relCustom=findViewById(R.id.data_usage_rel_custom)
        txtDay = findViewById(R.id.data_usage_txt_day)
        txtWeek = findViewById(R.id.data_usage_txt_week)
        txtMonth = findViewById(R.id.data_usage_txt_month)
        txtCustom=findViewById(R.id.data_usage_txt_custom)
        relAppUsage = findViewById(R.id.data_usage_rel_total_usage)
        TxtDownloadDayData = findViewById(R.id.TxtDownloadDayData)
        TxtUploadDayData = findViewById(R.id.TxtUploadDayData)
        TxtDayMobileData = findViewById(R.id.TxtDayMobileData)
        TxtDayWifiData = findViewById(R.id.TxtDayWifiData)
        TxtDayProgressScoreDay = findViewById(R.id.TxtDayProgressScoreDay)
        WeekProgressView = findViewById(R.id.WeekProgressView)
        // These use the same view IDs as TxtDownloadDayData and TxtUploadDayData, so both pairs of
        // fields point at the same two views.
        txtDataDownload = findViewById(R.id.TxtDownloadDayData)
        txtDataUpload = findViewById(R.id.TxtUploadDayData)

        //chart view
        lineChart = findViewById(R.id.data_usage_line_chart)
        // Shown by the chart while it has no data, which includes the one-second wait after each
        // clear.
        lineChart.setNoDataText(getString(R.string.nochartdata))
        lineChart.clear()
        bindUsageData()
//events
        relDay.setOnClickListener {
            relDay.setAnimation(pushAnimation)
            typeDuration = typeDay
            durationType = 1
            showProgressBar()
            relDay.setBackgroundResource(R.drawable.category_bg_selected)
            relWeek.setBackgroundResource(R.drawable.category_bg_normal)
            relMonth.setBackgroundResource(R.drawable.category_bg_normal)
            relCustom.setBackgroundResource(R.drawable.category_bg_normal)
            txtDay.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_selected_text_color))
            txtWeek.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_normal_text_color))
            txtMonth.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_normal_text_color))
            txtCustom.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_normal_text_color))
            // Clearing before the delay removes the old lines, so stale data is not shown while
            // the progress bar spins.
            lineChart.clear()
            // The runnable is posted to the main looper, so both getMultiUsageEach queries and the
            // drawing run on the UI thread after 1000 ms. Each tap posts its own runnable, and
            // they run in tap order.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    val wifidata = dataUsageManager.getMultiUsageEach(
                        Interval.last7dayarray,
                        NetworkType.WIFI
                    )
                    val mobiledata = dataUsageManager.getMultiUsageEach(
                        Interval.last7dayarray,
                        NetworkType.MOBILE
                    )
                    drawLineChart(dataUsageManager, wifidata, mobiledata)
                },1000
            )
        }
        relWeek.setOnClickListener {
            relWeek.setAnimation(pushAnimation)
            typeDuration = typeWeek
            durationType = 2
            showProgressBar()
            relDay.setBackgroundResource(R.drawable.category_bg_normal)
            relWeek.setBackgroundResource(R.drawable.category_bg_selected)
            relMonth.setBackgroundResource(R.drawable.category_bg_normal)
            relCustom.setBackgroundResource(R.drawable.category_bg_normal)
            txtDay.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_normal_text_color))
            txtWeek.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_selected_text_color))
            txtMonth.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_normal_text_color))
            txtCustom.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_normal_text_color))
            lineChart.clear()
            // Same flow as the day tile, but it queries Interval.last7weekarray and sets
            // durationType 2.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    val wifidata = dataUsageManager.getMultiUsageEach(
                        Interval.last7weekarray,
                        NetworkType.WIFI
                    )
                    val mobiledata = dataUsageManager.getMultiUsageEach(
                        Interval.last7weekarray,
                        NetworkType.MOBILE
                    )
                    drawLineChart(dataUsageManager, wifidata, mobiledata)
                },1000
            )
        }
        relMonth.setOnClickListener {
            relMonth.setAnimation(pushAnimation)
            typeDuration = typeMonth
            durationType = 3
            showProgressBar()
            relDay.setBackgroundResource(R.drawable.category_bg_normal)
            relWeek.setBackgroundResource(R.drawable.category_bg_normal)
            relMonth.setBackgroundResource(R.drawable.category_bg_selected)
            relCustom.setBackgroundResource(R.drawable.category_bg_normal)
            txtDay.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_normal_text_color))
            txtWeek.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_normal_text_color))
            txtMonth.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_selected_text_color))
            txtCustom.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_normal_text_color))

            lineChart.clear()
            // Same flow as the day tile, but it queries Interval.last4montharray and sets
            // durationType 3.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    val wifidata = dataUsageManager.getMultiUsageEach(
                        Interval.last4montharray,
                        NetworkType.WIFI
                    )
                    val mobiledata = dataUsageManager.getMultiUsageEach(
                        Interval.last4montharray,
                        NetworkType.MOBILE
                    )
                    drawLineChart(dataUsageManager, wifidata, mobiledata)
                },1000
            )
        }
        // Custom only opens the calendar dialog. Nothing is queried, and durationType keeps the
        // shown range, until Apply is pressed.
        relCustom.setOnClickListener {
            relCustom.setAnimation(pushAnimation)
            typeDuration = typeCustom
            CalendarDialog()
        }
        // Opens the per-app screen with the current durationType, start_date and end_date. After a
        // day, week or month tap, the dates are still 0 unless a calendar selection set them
        // earlier.
        relAppUsage.setOnClickListener {
            AppDataUsageScreen()
        }
    }
    /**
     * Builds a new dialog on every call and replaces the calendarView field with the new dialog's
     * calendar. calendarListener reads that field, so the listener always acts on the latest
     * dialog.
     */
    private fun CalendarDialog(){
        val mDialog = Dialog(this@DataUsageActivity, R.style.TransparentBackground)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(R.layout.app_dialog_calendar)
        val mDialogTxtHeader = mDialog.findViewById<TextView>(R.id.calendar_dialog_txt_header)
        val mDialogRelApply = mDialog.findViewById<RelativeLayout>(R.id.calendar_dialog_rel_apply)
        val mDialogRelCancel = mDialog.findViewById<RelativeLayout>(R.id.calendar_dialog_rel_cancel)
        val mDialogTxtApply = mDialog.findViewById<TextView>(R.id.calendar_dialog_btn_txt_apply)
        val mDialogTxtCancel = mDialog.findViewById<TextView>(R.id.calendar_dialog_btn_txt_cancel)

        calendarView = mDialog.findViewById(R.id.calendar_dialog_calendar_view)
        // The listener writes start_date and end_date as soon as dates are tapped, even if the
        // dialog is later cancelled.
        calendarView!!.setCalendarListener(calendarListener)
        calendarView!!.setNavLeftImage(resources.getDrawable(R.drawable.ic_left_24))
        calendarView!!.setNavRightImage(resources.getDrawable(R.drawable.ic_right_24))
        mDialogRelApply.setOnClickListener {
            // Both dates are required. Without them an error toast is shown and the dialog stays
            // open.
            if (calendarView!!.startDate == null || calendarView!!.endDate == null) {
                AppManagerClass.ShowToast(this@DataUsageActivity, getString(R.string.lbl_select_date_warning), AppManagerClass.ERROR)
            } else {
                // Apply sets durationType to 4 and re-reads both dates from the calendar,
                // overwriting what the listener stored. Because the else branch already ensured
                // endDate is non-null, end_date takes its millis.
                typeDuration = typeMonth
                durationType = 4
                start_date = calendarView!!.startDate!!.timeInMillis
                if (calendarView!!.endDate == null){
                    end_date = 0L
                } else {
                    end_date = calendarView!!.endDate!!.timeInMillis
                }

                // The per-app screen is started with the new extras before this dialog is
                // dismissed.
                AppDataUsageScreen()
                mDialog.dismiss()
            }
        }
        mDialogRelCancel.setOnClickListener {
            mDialog.dismiss()
        }
        mDialog.show()
    }
    /**
     * Must run after the views are bound, because it recolors the tiles and clears lineChart
     * before posting the first day query.
     */
    private fun bindUsageData() {
        networkStatsManager =
            getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
        telephonyManager =
            applicationContext?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Below Android 10 (Q) it uses the SIM subscriber ID when it is non-null and ANDROID_ID
        // otherwise. From Q onward it always uses ANDROID_ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (telephonyManager.subscriberId != null) {
                deviceId = telephonyManager.subscriberId
            } else {
                deviceId = Settings.Secure.getString(applicationContext?.contentResolver,Settings.Secure.ANDROID_ID)
            }
        } else {
            deviceId = Settings.Secure.getString(applicationContext?.contentResolver,Settings.Secure.ANDROID_ID)
        }
        dataUsageManager = DataUsageManager(networkStatsManager, deviceId)
        // The starting state matches the Day tile: durationType 1 with Day highlighted.
        typeDuration = typeDay
        durationType = 1

        relDay.setBackgroundResource(R.drawable.category_bg_selected)
        relWeek.setBackgroundResource(R.drawable.category_bg_normal)
        relMonth.setBackgroundResource(R.drawable.category_bg_normal)
        relCustom.setBackgroundResource(R.drawable.category_bg_normal)
        txtDay.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_selected_text_color))
        txtWeek.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_normal_text_color))
        txtMonth.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_normal_text_color))
        txtCustom.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.category_normal_text_color))
        showProgressBar()
        lineChart.clear()
        // Same delayed day query as the Day tile handler, so the screen opens showing the
        // last-7-day buckets.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                val wifidata = dataUsageManager.getMultiUsageEach(
                    Interval.last7dayarray,
                    NetworkType.WIFI
                )
                val mobiledata = dataUsageManager.getMultiUsageEach(
                    Interval.last7dayarray,
                    NetworkType.MOBILE
                )
                drawLineChart(dataUsageManager, wifidata, mobiledata)
            },1000
        )
    }

    //draw charts
    private fun drawLineChart(
        dataUsageManager: DataUsageManager,
        wifidata: List<UsageAll>,
        mobiledata: List<UsageAll>
    ) {
        // Builds both lines from the query results and styles the axes. It then writes the byte
        // totals and the Wi-Fi share ring, and finally hides the progress bar that the caller
        // showed.
        lineChart.getLegend()?.setEnabled(false)
        lineChart.getDescription()?.setEnabled(false)
        // totals are summed again for every selected range
        monthTotalUploadSize = 0L
        monthTotalDownloadSize = 0L
        monthTotalWifiSize = 0L
        monthTotalMobileSize = 0L
        // getWifiDataSet and getMobileDataSet both add into the four running totals, so they must
        // run after the reset above and before the text views and ring below read those totals.
        val wifiValues = getWifiDataSet(wifidata)
        val mobileValues = getMobileDataSet(mobiledata)
        val tickValues = getTickDataSet()
        val halfTickValues = getHalfTickDataSet()
        val lineDataSets: MutableList<ILineDataSet?> =
            ArrayList<ILineDataSet?>()
        val fillObjects: MutableList<Drawable?> =
            ArrayList<Drawable?>()
        val wifiDataSet = LineDataSet(wifiValues, "Wifi")
        val mobileDataSet = LineDataSet(mobileValues, "Mobile")
        val tickDataSet = LineDataSet(tickValues, "Mobile")
        val halfTickDataSet = LineDataSet(halfTickValues, "Mobile")
        lineChart.setDrawGridBackground(false)
        lineChart.setDrawBorders(false)
        lineChart.getAxisLeft()?.setEnabled(false)
        lineChart.getAxisRight()?.setDrawGridLines(false)
        lineChart.getXAxis()?.setDrawGridLines(false)
        // line thickness and point size
        mobileDataSet.axisDependency = YAxis.AxisDependency.LEFT
        mobileDataSet.setHighlightEnabled(true)
        mobileDataSet.lineWidth = 2f
        mobileDataSet.color = Color.rgb(255, 153, 51)
        mobileDataSet.setDrawCircleHole(false)
        mobileDataSet.setDrawHighlightIndicators(false)
        mobileDataSet.highLightColor = Color.RED
        mobileDataSet.valueTextSize = 0f
        mobileDataSet.setDrawCircles(false)
        mobileDataSet.setDrawCircleHole(false)
        mobileDataSet.valueTextColor = Color.WHITE
        mobileDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        // The mobile dot icon goes on the last bucket with mobile traffic, whose index
        // getMobileDataSet found.
        val mobilePoint = mobileDataSet.getEntryForIndex(mobile_point_position)
        // getEntryForIndex reads the list in sorted order. Since x values were added as 1, 2, 3
        // and so on, index k is the bucket at x = k + 1.
        mobilePoint.setIcon(ContextCompat.getDrawable(this@DataUsageActivity,R.drawable.dot_mobile_use))

//        ************************************************(Wifi)
        wifiDataSet.axisDependency = YAxis.AxisDependency.LEFT
        wifiDataSet.setHighlightEnabled(true)
        wifiDataSet.lineWidth = 2f
        wifiDataSet.color = Color.rgb(78, 62, 179)
        wifiDataSet.setDrawCircles(false)
        wifiDataSet.setDrawCircleHole(false)
        wifiDataSet.setDrawCircleHole(false)
        wifiDataSet.setDrawHighlightIndicators(false)
        wifiDataSet.setHighLightColor(Color.RED)
        wifiDataSet.valueTextSize = 0f
        wifiDataSet.valueTextColor = Color.WHITE
        wifiDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        // The Wi-Fi dot icon goes on the last bucket with Wi-Fi traffic, whose index getWifiDataSet
        // found.
        val wifiPoint = wifiDataSet.getEntryForIndex(wifi_point_position)
        wifiPoint.icon = ContextCompat.getDrawable(this@DataUsageActivity,R.drawable.dot_wifi_use)

        tickDataSet.axisDependency = YAxis.AxisDependency.LEFT
        tickDataSet.setHighlightEnabled(true)
        tickDataSet.lineWidth = 0f
        tickDataSet.color = Color.rgb(211, 211, 211)
        tickDataSet.setCircleColor(Color.rgb(255, 140, 0))
        tickDataSet.circleRadius = 3f
        tickDataSet.circleHoleRadius = 0f
        tickDataSet.setDrawCircles(true)
        tickDataSet.setDrawCircleHole(false)
        tickDataSet.setDrawHighlightIndicators(false)
        tickDataSet.setHighLightColor(Color.RED)
        tickDataSet.valueTextSize = 0f
        tickDataSet.valueTextColor = Color.WHITE
        tickDataSet.mode = LineDataSet.Mode.LINEAR

        halfTickDataSet.axisDependency = YAxis.AxisDependency.LEFT
        halfTickDataSet.setHighlightEnabled(true)
        halfTickDataSet.lineWidth = 0f
        halfTickDataSet.color = Color.rgb(211, 211, 211)
        halfTickDataSet.setCircleColor(Color.rgb(211, 211, 211))
        halfTickDataSet.circleRadius = 1.5f
        halfTickDataSet.circleHoleRadius = 0f
        halfTickDataSet.setDrawCircles(true)
        halfTickDataSet.setDrawCircleHole(false)
        halfTickDataSet.setDrawHighlightIndicators(false)
        halfTickDataSet.setHighLightColor(Color.RED)
        halfTickDataSet.valueTextSize = 0f
        halfTickDataSet.valueTextColor = Color.WHITE
        halfTickDataSet.mode = LineDataSet.Mode.LINEAR


        //CHART UI SETTING Part*************************


        lineChart.getDescription()?.setTextSize(12f)
        lineChart.setDrawMarkers(true)
        lineChart.getXAxis()?.setPosition(XAxis.XAxisPosition.BOTTOM)
        // The lines are drawn in over 400 ms along the x axis.
        lineChart.animateX(400)
        lineChart.getXAxis()?.setGranularityEnabled(true)
        lineChart.moveViewToX(10f)
        // At most 10 x units are visible at once, and scaling along x is enabled. Seven buckets at
        // x 1 to 7 fit without scrolling.
        lineChart.setVisibleXRangeMaximum(10f)
        lineChart.setScrollContainer(true)
        lineChart.setHorizontalScrollBarEnabled(true)
        lineChart.setScaleXEnabled(true)


        val leftAxis = lineChart.getAxisLeft()
        leftAxis!!.setDrawAxisLine(false)
        leftAxis!!.setDrawZeroLine(false)
        leftAxis!!.setDrawGridLines(true)
        leftAxis!!.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.white))
        lineChart.getAxisRight()?.setEnabled(false)

        lineChart.getAxisLeft()?.setEnabled(true)
        lineChart.getAxisRight()?.setAxisMinimum(0f)
        lineChart.getAxisLeft()?.setAxisMinimum(0f)
        lineChart.getXAxis()?.setPosition(XAxis.XAxisPosition.BOTTOM)
        lineChart.getXAxis()?.setTextColor(ContextCompat.getColor(this@DataUsageActivity,R.color.white))
        lineChart.getXAxis()?.setDrawAxisLine(false)
        lineChart.getXAxis()?.setDrawGridLines(false)
        lineChart.getXAxis()?.setEnabled(true)
        lineChart.getXAxis()?.setAvoidFirstLastClipping(true)
        // Each x axis label is looked up in numMap by the truncated x value, so x 3.0 shows
        // numMap[3]. Keys come only from the Wi-Fi buckets' timestamps, and both lines share them.
        // A value with no key gives a null label.
        lineChart.getXAxis()?.setValueFormatter(object : IndexAxisValueFormatter() {
            override fun getFormattedValue(value: Float): String? {
                return numMap.get(value.toInt())
            }
        })
        // Y values are already in gigabytes. For example, 1.5 is shown as "1.50 " followed by the
        // gbs string, with two decimals via String.format.
        lineChart.getAxisLeft()?.setValueFormatter(object : ValueFormatter() {
            //****for values y formatting****
            override fun getFormattedValue(value: Float): String {
                return String.format("%.2f", value) + " " + resources?.getString(R.string.gbs)
            }
        })
        // add to list
        lineDataSets.add(wifiDataSet)
        lineDataSets.add(mobileDataSet)
        // create a data object with the data sets
        val data = LineData(lineDataSets)

        // set data
        lineChart.setData(data)

        // invalidate makes the chart redraw with the new LineData.
        lineChart.invalidate()

        // The text views show the byte totals as accumulated by the two builders, each formatted
        // through Interval.getSize.
        TxtDownloadDayData.setText(Interval.getSize(this@DataUsageActivity,
            monthTotalDownloadSize))
        TxtUploadDayData.setText(Interval.getSize(this@DataUsageActivity,monthTotalUploadSize))
        TxtDayMobileData.setText(Interval.getSize(this@DataUsageActivity,monthTotalMobileSize))
        TxtDayWifiData.setText(Interval.getSize(this@DataUsageActivity,monthTotalWifiSize))
        // The ring shows the Wi-Fi share of all traffic as a truncated integer. For example, 300
        // MB Wi-Fi and 100 MB mobile give 30000/400 = 75, and 1 byte of 3 gives 33. A zero total
        // skips the division and leaves 0%.
        var dataPercent=0L
        val totalDataUsed=monthTotalWifiSize+monthTotalMobileSize
        if (totalDataUsed>0L){
            dataPercent=(monthTotalWifiSize *100)/totalDataUsed
        }
        WeekProgressView.percent = dataPercent.toFloat()
        TxtDayProgressScoreDay.setText("${dataPercent.toInt()}%")
        // The progress bar is hidden only after the totals are written, so it covers the whole
        // delayed query and draw.
        hideProgressBar()
    }

    /**
     * Turns each Wi-Fi bucket into an entry at x = i (starting at 1) with y = (uploads +
     * downloads) / 1024³. Along the way it adds to the upload, download and Wi-Fi totals and
     * stores an x label in numMap.
     */
    private fun getWifiDataSet(wifidata: List<UsageAll>): List<Entry> {
        val ll = ArrayList<Entry>()
        var i = 1
        for (us in wifidata) {
            // Tracks the last non-zero bucket. For example, traffic of [0, 2 GB, 0, 1 GB, 0, 0, 0]
            // leaves position 3, so the icon sits at x = 4. If no bucket has traffic, the value
            // from the previous draw stays.
            if (us.uploads + us.downloads > 0) {
                wifi_point_position = i - 1
            }
            monthTotalUploadSize += us.uploads
            monthTotalDownloadSize = monthTotalDownloadSize + us.downloads
            monthTotalWifiSize = monthTotalWifiSize + us.uploads + us.downloads
            // The label uses the same key i as the entry's x, which is what the x axis formatter
            // looks up.
            numMap.put(i, Interval.getDate(us.timestamp, "EEE").toString())
            // A bucket of 536,870,912 bytes becomes y = 0.5.
            ll.add(Entry((i).toFloat(), (us.uploads + us.downloads).toFloat() / (MEGABYTE * 1024)))
            i++
        }
        // Entries are sorted by x, which is already ascending because i increases.
        // getEntryForIndex then matches insertion order.
        Collections.sort(ll, EntryXComparator())

        return ll
    }

    /**
     * Same as getWifiDataSet except that it adds to the mobile total rather than the Wi-Fi total,
     * writes no numMap labels, and logs each bucket.
     */
    private fun getMobileDataSet(mobiledata: List<UsageAll>): List<Entry> {
        val ll = ArrayList<Entry>()
        var i = 1
        for (us in mobiledata) {
            if (us.uploads + us.downloads > 0) {
                mobile_point_position = i - 1
            }
            monthTotalUploadSize += us.uploads
            monthTotalDownloadSize += us.downloads
            monthTotalMobileSize = monthTotalMobileSize + us.uploads + us.downloads
            Log.i(
                "datset",
                Interval.getDate(us.timestamp, "dd").toString()
            )
            // The logged value is in megabytes (divided by MEGABYTE only), while the chart entry
            // below is in gigabytes.
            Log.i(
                "datset_value",
                "${(us.uploads + us.downloads).toFloat() / MEGABYTE}"
            )
            ll.add(
                Entry(
                    (i).toFloat(),
                    (us.uploads + us.downloads).toFloat() / (MEGABYTE * 1024)
                )
            )
            i++
        }
        Collections.sort(ll, EntryXComparator())
        return ll
    }

    /**
     * Twelve entries at x 1 to 12, all at y 0.
     */
    private fun getTickDataSet(): List<Entry> {
        val ll = ArrayList<Entry>()
        ll.add(Entry(1f, 0f))
        ll.add(Entry(2f, 0f))
        ll.add(Entry(3f, 0f))
        ll.add(Entry(4f, 0f))
        ll.add(Entry(5f, 0f))
        ll.add(Entry(6f, 0f))
        ll.add(Entry(7f, 0f))
        ll.add(Entry(8f, 0f))
        ll.add(Entry(9f, 0f))
        ll.add(Entry(10f, 0f))
        ll.add(Entry(11f, 0f))
        ll.add(Entry(12f, 0f))
        return ll
    }

    /**
     * Eleven entries at the midpoints 1.5 to 11.5, all at y 0.
     */
    private fun getHalfTickDataSet(): List<Entry> {
        val ll = ArrayList<Entry>()
        ll.add(Entry(1.5f, 0f))
        ll.add(Entry(2.5f, 0f))
        ll.add(Entry(3.5f, 0f))
        ll.add(Entry(4.5f, 0f))
        ll.add(Entry(5.5f, 0f))
        ll.add(Entry(6.5f, 0f))
        ll.add(Entry(7.5f, 0f))
        ll.add(Entry(8.5f, 0f))
        ll.add(Entry(9.5f, 0f))
        ll.add(Entry(10.5f, 0f))
        ll.add(Entry(11.5f, 0f))
        return ll
    }

    private fun showProgressBar() {
        mProgressBar.visibility = View.VISIBLE
    }

    private fun hideProgressBar() {
        mProgressBar.visibility = View.GONE
    }
    /**
     * The title is shown through the custom toolbar_txt_title view, so the default action bar
     * title is hidden. The up arrow it enables arrives as android.R.id.home in
     * onOptionsItemSelected.
     */
    private fun SetUpToolBar(){
        val mToolBar = findViewById<Toolbar>(R.id.app_tool_bar)
        val mToolText = findViewById<TextView>(R.id.toolbar_txt_title)
        mToolText.text = resources.getString(R.string.lbl_header_data_usage)
        setSupportActionBar(mToolBar)
        val mActionBar = supportActionBar!!
        mActionBar.setDisplayShowTitleEnabled(false)
        mActionBar.setDisplayHomeAsUpEnabled(true)
    }
    private val calendarListener: CalendarListener = object : CalendarListener {
        // Picking a first date clears end_date, so a half-chosen range never keeps an older end.
        override fun onFirstDateSelected(startDate: Calendar) {
            end_date = 0L
            start_date = calendarView!!.startDate!!.timeInMillis
        }
        override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
            // end date defaults to 00:00:00, so set it to 23:59:59.999
            val dt = calendarView!!.endDate!!
            dt.set(Calendar.HOUR_OF_DAY, 23)
            dt[Calendar.MINUTE] = 59
            dt[Calendar.SECOND] = 59
            dt[Calendar.MILLISECOND] = 999
            end_date = dt.timeInMillis
        }
    }
    //secondary menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.blank_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes through onBackPressed, so it follows the same ad and finish path as
        // the back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Runs on every resume, so the banner and, when the conditions hold, a fresh interstitial load
     * are started each time the screen returns.
     */
    override fun onResume() {
        super.onResume()
        AppAdsProcess()
    }
    private fun AppAdsProcess(){
        // The cast throws ClassCastException if the application object is not an
        // AppManagerCPPClass.
        AppManagerCPPClass.app_cpp_class = application as AppManagerCPPClass
        if (AppManagerClass.isOnline(this)) {
            LoadAdMobBanner()
            // The interstitial is only loaded for non-pro builds whose stored
            // INSTALL_FROM_PLAY_STORE_KEY flag is true. It defaults to false when the key is
            // missing.
            if (!AppManagerCPPClass.ISProVersion() && FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY,false)) {
                AdMobInterstitialAd()
            }
        }
    }
    private fun LoadAdMobBanner(){
        val mAdMobLayout = findViewById<RelativeLayout>(R.id.app_ad_layout)
        AppManagerCPPClass.app_cpp_class.DisplayAdMobBannerAd(this, mAdMobLayout)
    }
    private fun AdMobInterstitialAd() {
        try {
            interstitial_adRequest = AdRequest.Builder().build()
            val adUnitId = AppManagerHelper.ad_mob_interstitial_ad_id
            // Loading is asynchronous. The callbacks store the loaded ad or reset it to null, and
            // onBackPressed later shows it only if it is non-null.
            InterstitialAd.load(this, adUnitId, interstitial_adRequest!!, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    ad_mob_interstitial = interstitialAd
                }
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    ad_mob_interstitial = null
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * Never calls super. Every path leaves through PreviousScreen, either directly or from the
     * interstitial's dismiss or failure callback.
     */
    override fun onBackPressed() {
        if (!AppManagerCPPClass.ISProVersion()) {
            if (FastSave.getInstance().getBoolean(AppManagerCPPClass.INSTALL_FROM_PLAY_STORE_KEY,false)) {
                ShowInterstitialAd()
            } else {
                PreviousScreen()
            }
        } else {
            PreviousScreen()
        }
    }
    private fun ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED. Otherwise the screen
            // just closes.
            val currentState = ProcessLifecycleOwner.get().lifecycle.currentState
            if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
                DisplayFullScreenAd()
            } else {
                PreviousScreen()
            }
        } else {
            PreviousScreen()
        }
    }
    private fun DisplayFullScreenAd() {
        if (ad_mob_interstitial != null) {
            // The callback is installed before show(), so dismissing the ad, or failing to show
            // it, finishes this activity.
            ad_mob_interstitial!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.e("TAG", "The ad was dismissed.")
                    PreviousScreen()
                }
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.e("TAG", "The ad failed to show.")
                    PreviousScreen()
                }
                override fun onAdShowedFullScreenContent() {
                    // Set the ad reference to null so you don't show the ad a second time.
                    ad_mob_interstitial = null
                    Log.e("TAG", "The ad was shown.")
                }
            }
        }
        // show() does not finish the activity itself. Finishing waits for the callbacks above.
        ad_mob_interstitial!!.show(this@DataUsageActivity)
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = false
    }
    /**
     * Restores the shared flag and finishes with no exit transition animation.
     */
    private fun PreviousScreen() {
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true
        finish()
        overridePendingTransition(0, 0)
    }
    /**
     * Passes the range as the start_date, end_date (epoch millis, 0 when unset) and duration_type
     * (1 to 4) extras.
     */
    private fun AppDataUsageScreen(){
        val mIntent = Intent(this,AppsDataUsageActivity::class.java)
        mIntent.putExtra("start_date",start_date)
        mIntent.putExtra("end_date",end_date)
        mIntent.putExtra("duration_type",durationType)
        startActivity(mIntent)
    }
}
