/*
 * Tests the history screen against rows written through DBHelper. Rows lays out the list so its
 * child views exist, Text and Icon read a row, and Confirm drives the shared confirm dialog. The
 * first test runs display order, single delete, delete-all and the empty case as one sequence, so
 * each step depends on the state the previous one left.
 */
package com.zennotec.networkinfo.wifiinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennotec.networkinfo.wifiinfo.activities.HistoryActivity;
import com.zennotec.networkinfo.wifiinfo.classes.HistoryClass;
import com.zennotec.networkinfo.wifiinfo.sqlite.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static String Text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the connection-type drawable was created from, read through its
     * Robolectric shadow, so icons compare as R.drawable ids.
     */
    private static int Icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.row_history_img_connection_type)).getDrawable()).getCreatedFromResId();
    }

    //...Lays the list out so its rows exist...
    private static RecyclerView Rows(HistoryActivity activity) {
        // Idles first so pending list updates are applied; the fixed 1080 by 1920 layout is what
        // creates the child rows.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(R.id.history_rv_data);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    //...Opens the confirm dialog, checks its header and clicks the given button...
    private static void Confirm(Runnable open, String header, int button) {
        open.run();
        // Takes the dialog that open just showed; the header check tells delete-one from
        // delete-all.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(header, ((TextView) dialog.findViewById(R.id.app_dialog_txt_header)).getText().toString());
        dialog.findViewById(button).performClick();
        // Lets the work that follows the click run before the caller checks the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void History_newestFirst_deleteOne_deleteAll_emptyToast() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // The third argument holds the date and time joined by "!", and the list shows them split:
        // "04 Mar!9:07" becomes date "04 Mar" and time "9:07". The last argument is the ping
        // value.
        db.InsertHistoryItem("WiFi", "WiFi", "03 Mar!14:05", "10.5", "5.25", "1.2");
        db.InsertHistoryItem("MobileData", "Mobile", "04 Mar!9:07", "20", "8", "30");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();

        RecyclerView rv = Rows(activity);
        assertEquals(2, rv.getChildCount());
        // The later insert is listed first.
        View newest = rv.getChildAt(0), oldest = rv.getChildAt(1);
        assertEquals("04 Mar", Text(newest, R.id.row_history_txt_date));
        assertEquals("9:07", Text(newest, R.id.row_history_txt_time));
        assertEquals("30", Text(newest, R.id.row_history_txt_ping_value));
        assertEquals(R.drawable.ic_mobile_data, Icon(newest));
        assertEquals("14:05", Text(oldest, R.id.row_history_txt_time));
        assertEquals("10.5", Text(oldest, R.id.row_history_txt_download_speed));
        assertEquals(R.drawable.ic_wifi_connection, Icon(oldest));

        //...Cancel keeps the row, Delete removes only the newest...
        Runnable delete_newest = () -> Rows(activity).getChildAt(0).findViewById(R.id.row_history_img_delete).performClick();
        Confirm(delete_newest, "Delete", R.id.app_dialog_rel_cancel);
        assertEquals(2, db.GetHistoryData().size());
        Confirm(delete_newest, "Delete", R.id.app_dialog_rel_continue);
        List<HistoryClass> left = db.GetHistoryData();
        assertEquals(1, left.size());
        assertEquals("WiFi", left.get(0).connection_type);
        assertEquals(1, Rows(activity).getChildCount());

        Confirm(() -> shadowOf(activity).clickMenuItem(R.id.history_menu_delete_all), "Delete All", R.id.app_dialog_rel_continue);
        assertEquals(0, db.GetHistoryData().size());
        assertEquals(0, Rows(activity).getChildCount());
        // Once the list is empty, the no-history label shows and the column headers are hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lbl_no_history).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.history_lin_headers).getVisibility());

        //...Empty list: error toast, no new dialog...
        Dialog last = ShadowDialog.getLatestDialog();
        shadowOf(activity).clickMenuItem(R.id.history_menu_delete_all);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No history data available!", ShadowToast.getTextOfLatestToast());
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertFalse(last.isShowing());
    }

    @Test
    public void DBHelper_storesQuotedValuesAsGiven() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // A value with a quote, a semicolon and SQL text is read back unchanged, and the table
        // still holds exactly one row.
        db.InsertHistoryItem("WiFi", "WiFi", "05 Mar!1:02", "1'); DROP TABLE history; --", "2", "3");
        List<HistoryClass> rows = db.GetHistoryData();
        assertEquals(1, rows.size());
        assertEquals("1'); DROP TABLE history; --", rows.get(0).download_tx);
    }
}
