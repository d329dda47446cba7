/*
 * Tests the data-usage screens against a fake network statistics service. Each test fills the
 * static traffic list, opens DataUsageActivity or AppsDataUsageActivity, and the two shadows
 * answer that activity's NetworkStatsManager queries by summing matching rows through Sum. SetUp
 * must run first: it empties the list, clears queried_on_main, registers a null-proxy "netstats"
 * binder and stores SUBSCRIBER as ANDROID_ID. Expected texts are built with Interval.getSize, the
 * formatter the screens use, so the tests compare exact strings.
 */
package com.zennotec.networkinfo.wifiinfo;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.INetworkStatsService;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.timqi.sectorprogressview.ColorfulRingProgressView;
import com.zennotec.networkinfo.wifiinfo.activities.AppsDataUsageActivity;
import com.zennotec.networkinfo.wifiinfo.activities.DataUsageActivity;
import com.zennotec.networkinfo.wifiinfo.adapters.AppDataUsageAdapter;
import com.zennotec.networkinfo.wifiinfo.classes.DataPackage;
import com.zennotec.networkinfo.wifiinfo.classes.Interval;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Both shadows are installed for every test in the class, so any NetworkStats the app reads comes
 * from ShadowStats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DataUsageTest.ShadowStatsManager.class, DataUsageTest.ShadowStats.class})
public class DataUsageTest {

    static final String SUBSCRIBER = "android-id-1";
    // Decimal megabyte; the expected sizes below are multiples of it, such as 21 * MB.
    static final long MB = 1000 * 1000L;
    //...Traffic the fake stats service knows: {type, uid, time, rx, tx}, all for SUBSCRIBER...
    static final List<long[]> traffic = new ArrayList<>();
    //...Set when a per-app stats query runs on the main thread...
    static volatile boolean queried_on_main;

    //...Robolectric has no NetworkStatsManager shadow: this one sums the traffic inside the asked range...
    @Implements(NetworkStatsManager.class)
    public static class ShadowStatsManager {
        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int type, String subscriberId, long start, long end) {
            // Device-wide total: passing a null uid makes Sum count rows of every uid.
            return Sum(type, subscriberId, start, end, null);
        }

        @Implementation
        protected NetworkStats queryDetailsForUid(int type, String subscriberId, long start, long end, int uid) {
            // The |= keeps the flag set once any per-app query has run on the main looper's
            // thread; only SetUp clears it again.
            queried_on_main |= Looper.myLooper() == getMainLooper();
            // Creates a NetworkStats without its real constructor; its shadow is then handed the
            // single summed bucket to give out.
            NetworkStats stats = Shadow.newInstanceOf(NetworkStats.class);
            ((ShadowStats) Shadow.extract(stats)).next = Sum(type, subscriberId, start, end, uid);
            return stats;
        }
    }

    //...A NetworkStats holding one bucket...
    @Implements(NetworkStats.class)
    public static class ShadowStats {
        /**
         * The one bucket still to be read; null means the stats are exhausted.
         */
        NetworkStats.Bucket next;

        @Implementation
        protected boolean hasNextBucket() {
            return next != null;
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket bucket) {
            // Fills the caller's bucket by writing its private fields directly, the same way Sum
            // builds its buckets.
            ReflectionHelpers.setField(bucket, "mRxBytes", next.getRxBytes());
            ReflectionHelpers.setField(bucket, "mTxBytes", next.getTxBytes());
            // Clearing next makes hasNextBucket false afterwards, so a read loop sees exactly one
            // bucket.
            next = null;
            return true;
        }

        @Implementation
        protected void close() {
        }
    }

    // Adds rx and tx of rows whose type matches, whose uid matches when one is given, and whose
    // time lies in the half-open range [start, end). A row at start counts and one at end does
    // not. A subscriber other than SUBSCRIBER gives zero, and a bucket is returned even when
    // nothing matches, holding zeros.
    static NetworkStats.Bucket Sum(int type, String subscriberId, long start, long end, Integer uid) {
        long rx = 0, tx = 0;
        for (long[] t : traffic) {
            if (t[0] == type && SUBSCRIBER.equals(subscriberId) && (uid == null || t[1] == uid) && start <= t[2] && t[2] < end) {
                rx += t[3];
                tx += t[4];
            }
        }
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        ReflectionHelpers.setField(bucket, "mRxBytes", rx);
        ReflectionHelpers.setField(bucket, "mTxBytes", tx);
        return bucket;
    }

    @Before
    public void SetUp() {
        // Resets the shared static state so that traffic or the main-thread flag from an earlier
        // test cannot carry over.
        traffic.clear();
        queried_on_main = false;
        // the system publishes no "netstats" service under Robolectric; ShadowStatsManager answers the queries
        ShadowServiceManager.addBinderService("netstats", INetworkStatsService.class,
                ReflectionHelpers.createNullProxy(INetworkStatsService.class));
        // Sum counts traffic only for SUBSCRIBER, and this stores the same string as the device's
        // ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, SUBSCRIBER);
    }

    static String Text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Uses the app's own size formatter so assertions match the displayed text character for
    // character.
    static String Size(long bytes) {
        return Interval.INSTANCE.getSize(RuntimeEnvironment.getApplication(), bytes);
    }

    static void Idle() {
        // Advances the main looper's clock by one second, running everything posted or delayed
        // within that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void dataUsageOpensOnDayThenWeekAndMonthRedraw() {
        // each of the 7 days: Wi-Fi 2 MB down + 2 MB up, mobile 1 MB down; 100 MB of Wi-Fi two weeks back
        for (int i = 0; i < 7; i++) {
            long day = Interval.INSTANCE.getLast7dayarray().get(i).getStart();
            traffic.add(new long[]{TYPE_WIFI, 1, day, 2 * MB, 2 * MB});
            traffic.add(new long[]{TYPE_MOBILE, 1, day, MB, 0});
        }
        // This row falls outside the seven days but inside the week and month ranges, which is
        // what separates the day totals from the others.
        traffic.add(new long[]{TYPE_WIFI, 1, Interval.INSTANCE.getLast7weekarray().get(5).getStart(), 100 * MB, 0});
        DataUsageActivity activity = Robolectric.buildActivity(DataUsageActivity.class).setup().get();
        Idle();
        // Day totals over the seven days: download 7 × (2 + 1) = 21 MB, upload 7 × 2 = 14 MB,
        // Wi-Fi 7 × 4 = 28 MB, mobile 7 MB, and the Wi-Fi share 28 / 35 = 80%.
        assertEquals(Size(21 * MB), Text(activity, R.id.TxtDownloadDayData));
        assertEquals(Size(14 * MB), Text(activity, R.id.TxtUploadDayData));
        assertEquals(Size(28 * MB), Text(activity, R.id.TxtDayWifiData));
        assertEquals(Size(7 * MB), Text(activity, R.id.TxtDayMobileData));
        assertEquals("80%", Text(activity, R.id.TxtDayProgressScoreDay));
        assertEquals(80f, ((ColorfulRingProgressView) activity.findViewById(R.id.WeekProgressView)).getPercent(), 0f);

        activity.findViewById(R.id.data_usage_rel_week).performClick();
        Idle();
        // The week range adds the 100 MB row: 28 + 100 = 128 MB of Wi-Fi.
        assertEquals(Size(128 * MB), Text(activity, R.id.TxtDayWifiData));

        activity.findViewById(R.id.data_usage_rel_month).performClick();
        Idle();
        assertEquals(Size(128 * MB), Text(activity, R.id.TxtDayWifiData));
        activity.findViewById(R.id.data_usage_rel_total_usage).performClick();
        // After the month tab, the total-usage row passes duration_type 3 to the activity it
        // starts.
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("duration_type", 0));
    }

    @Test
    public void customApplyNeedsBothDatesThenOpensAppUsageForTheRange() {
        DataUsageActivity activity = Robolectric.buildActivity(DataUsageActivity.class).setup().get();
        // A cancelled calendar leaves the shown range (Day) for the total-usage row.
        activity.findViewById(R.id.data_usage_rel_custom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.calendar_dialog_rel_cancel).performClick();
        activity.findViewById(R.id.data_usage_rel_total_usage).performClick();
        // Code 1 is the Day range still shown after the cancel.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("duration_type", 0));

        activity.findViewById(R.id.data_usage_rel_custom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Apply with no range chosen only shows the warning toast and starts nothing.
        dialog.findViewById(R.id.calendar_dialog_rel_apply).performClick();
        assertEquals(activity.getString(R.string.lbl_select_date_warning), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        DateRangeCalendarView calendar = dialog.findViewById(R.id.calendar_dialog_calendar_view);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -3);
        calendar.setSelectedDateRange(start, Calendar.getInstance());
        dialog.findViewById(R.id.calendar_dialog_rel_apply).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppsDataUsageActivity.class.getName(), next.getComponent().getClassName());
        // A chosen range is sent as code 4, with the calendar's own start and end instants as
        // extras, and applying also dismisses the dialog.
        assertEquals(4, next.getIntExtra("duration_type", 0));
        assertEquals(calendar.getStartDate().getTimeInMillis(), next.getLongExtra("start_date", 0));
        assertEquals(calendar.getEndDate().getTimeInMillis(), next.getLongExtra("end_date", 0));
        assertFalse(dialog.isShowing());
    }

    // Set by AppUsage so a test can still reach the list and its child views after the call
    // returns.
    static RecyclerView rv;

    // Registers a package with the shadow package manager, labelled with its own package name;
    // INTERNET is requested and granted only when internet is true, and the ColorDrawable icon
    // lets icon lookups for it succeed.
    static void Install(String packageName, int uid, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = packageName;
        if (internet) {
            info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
            info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable());
    }

    //...Opens the per-app screen, waits for its delayed list and returns the rows of the test apps...
    static List<DataPackage> AppUsage(Intent intent) throws InterruptedException {
        AppsDataUsageActivity activity = Robolectric.buildActivity(AppsDataUsageActivity.class, intent).setup().get();
        rv = activity.findViewById(R.id.app_usage_rv_apps);
        // Polls at most 100 times: each pass sleeps 20 ms of real time for background work, then
        // runs one second of main-looper time, and the loop stops as soon as the adapter is set.
        for (int i = 0; i < 100 && rv.getAdapter() == null; i++) {
            Thread.sleep(20);
            Idle();
        }
        List<DataPackage> rows = new ArrayList<>();
        for (DataPackage row : ((AppDataUsageAdapter) rv.getAdapter()).getPackages()) {
            // Keeps only packages named "test.", dropping whatever else the package manager lists.
            if (row.getPackageName().startsWith("test.")) rows.add(row);
        }
        return rows;
    }

    @Test
    public void appUsageListsInternetAppsForTheRangeHighestTotalFirst() throws Exception {
        // The range is five days ending one day ago.
        long end = System.currentTimeMillis() - 86_400_000L, start = end - 5 * 86_400_000L;
        Install("test.a", 10101, true);
        Install("test.b", 10102, true);
        Install("test.c", 10103, false);
        traffic.add(new long[]{TYPE_WIFI, 10101, start + 1000, 500, 100});
        traffic.add(new long[]{TYPE_MOBILE, 10101, end - 1000, 300, 0});
        traffic.add(new long[]{TYPE_WIFI, 10101, start - 1000, 9000, 9000});
        traffic.add(new long[]{TYPE_MOBILE, 10102, start + 1000, 2000, 500});
        traffic.add(new long[]{TYPE_WIFI, 10103, start + 1000, 50000, 0});
        Intent intent = new Intent().putExtra("duration_type", 4).putExtra("start_date", start).putExtra("end_date", end);
        List<DataPackage> rows = AppUsage(intent);
        // test.c has the most traffic but lacks INTERNET, so two rows remain. test.b totals 2000 +
        // 500 = 2500 and comes first. test.a counts 500 + 300 = 800 down and 100 up, 900 in all,
        // because its row at start - 1000 lies before the range.
        assertEquals(2, rows.size());
        assertEquals("test.b", rows.get(0).getPackageName());
        assertEquals("test.a", rows.get(1).getPackageName());
        assertEquals(800L, (long) rows.get(1).getDownload());
        assertEquals(100L, (long) rows.get(1).getUpload());
        assertEquals(900L, (long) rows.get(1).getTotal());
        // The first visible row is test.b, whose download is 2000 bytes.
        assertEquals(Size(2000), ((TextView) rv.getChildAt(0).findViewById(R.id.row_app_txt_download_data)).getText().toString());
        // The per-app stats queries must run off the main thread.
        assertFalse("stats queried on the main thread", queried_on_main);
    }

    @Test
    public void appUsageFollowsTheSendersDurationCodes() throws Exception {
        // usage today, two weeks back and two months back: day = 7 days, week = 7 weeks, month = 4 months
        Install("test.a", 10101, true);
        traffic.add(new long[]{TYPE_WIFI, 10101, Interval.INSTANCE.getToday().getStart(), 1, 0});
        traffic.add(new long[]{TYPE_WIFI, 10101, Interval.INSTANCE.getLast7weekarray().get(5).getStart(), 10, 0});
        traffic.add(new long[]{TYPE_WIFI, 10101, Interval.INSTANCE.getLast4montharray().get(1).getStart(), 100, 0});
        // Each longer range includes the shorter ranges' rows: day 1, week 1 + 10 = 11, month 1 +
        // 10 + 100 = 111.
        long[] expected = {1, 11, 111};
        for (int type = 1; type <= 3; type++) {
            List<DataPackage> rows = AppUsage(new Intent().putExtra("duration_type", type));
            assertEquals("duration_type " + type, expected[type - 1], (long) rows.get(0).getTotal());
        }
    }

    @Test
    public void appUsageRowsShowTheirOwnAppAfterScrolling() throws Exception {
        // Forty apps make the list taller than the 1500-pixel viewport, so rows get recycled while
        // scrolling.
        for (int i = 0; i < 40; i++) {
            Install("test.app" + i, 10200 + i, true);
        }
        AppUsage(new Intent().putExtra("duration_type", 1));
        List<DataPackage> rows = ((AppDataUsageAdapter) rv.getAdapter()).getPackages();
        // Each step lays the list out at 1080 by 1500 and scrolls 300 pixels, 9000 pixels in all.
        for (int step = 0; step < 30; step++) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1500);
            rv.scrollBy(0, 300);
        }
        // Every visible row's name must match the adapter's entry at that row's position, which
        // fails if a recycled row keeps an earlier app's data.
        for (int c = 0; c < rv.getChildCount(); c++) {
            View row = rv.getChildAt(c);
            assertEquals(rows.get(rv.getChildAdapterPosition(row)).getName(),
                    ((TextView) row.findViewById(R.id.row_app_txt_app_name)).getText().toString());
        }
    }
}
