// Stand-in for the MPAndroidChart library (not served here), written from DataUsageActivity's calls only.
package com.github.mikephil.charting.components;

/**
 * Settings shared by the chart's legend, description and axes.
 */
public class ComponentBase {

    protected boolean enabled = true;
    protected int textColor;
    protected float textSize;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
