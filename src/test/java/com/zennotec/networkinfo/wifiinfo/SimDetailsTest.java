/*
 * Robolectric test that opens the SIM details screen from the Tools screen and checks that each
 * TelephonyManager value appears in its field. SIM state, phone type and roaming are turned into
 * display words; the names and codes appear as given. The values go into the shadow before the
 * screen is set up, so they are in place when its creation reads them.
 */
package com.zennotec.networkinfo.wifiinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.zennotec.networkinfo.wifiinfo.activities.SimDetailsActivity;
import com.zennotec.networkinfo.wifiinfo.activities.ToolsActivity;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class SimDetailsTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    //...Opens SIM details from the Tools screen; the values go into the new screen's TelephonyManager...
    private Activity openSimDetails(Consumer<ShadowTelephonyManager> values) {
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        tools.findViewById(R.id.tools_rel_sim_info).performClick();
        Intent intent = shadowOf(tools).getNextStartedActivity();
        assertEquals(SimDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SimDetailsActivity> controller = Robolectric.buildActivity(SimDetailsActivity.class, intent);
        // This runs before setup(), while the activity exists but has not been created, so the new
        // screen's own TelephonyManager already holds these values when its fields are filled.
        values.accept(shadowOf(controller.get().getSystemService(TelephonyManager.class)));
        return controller.setup().get();
    }

    @Test
    public void showsTheTelephonyValues() {
        Activity activity = openSimDetails(tm -> {
            // SIM_STATE_READY should show as Ready, PHONE_TYPE_GSM as GSM and a roaming value of
            // true as YES.
            tm.setSimState(TelephonyManager.SIM_STATE_READY);
            tm.setSimOperatorName("Test Mobile");
            tm.setSimOperator("310260");
            tm.setSimCountryIso("us");
            tm.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
            tm.setNetworkOperatorName("Test Net");
            tm.setIsNetworkRoaming(true);
        });

        assertEquals("SIM Details", text(activity, R.id.toolbar_txt_title));
        assertEquals("Ready", text(activity, R.id.sim_txt_state));
        assertEquals("Test Mobile", text(activity, R.id.sim_txt_operator_name));
        assertEquals("310260", text(activity, R.id.sim_txt_operator_code));
        assertEquals("us", text(activity, R.id.sim_txt_country));
        assertEquals("GSM", text(activity, R.id.sim_txt_phone_type));
        assertEquals("Test Net", text(activity, R.id.sim_txt_network_operator));
        assertEquals("YES", text(activity, R.id.sim_txt_roaming));
    }
}
