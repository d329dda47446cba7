// Stand-in for the MPAndroidChart library (not served here), written from DataUsageActivity's calls only.
package com.github.mikephil.charting.components;

/**
 * Settings shared by the chart's legend, description and axes; the plain chart ignores them.
 */
public class ComponentBase {

    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(float size) {
    }
}
