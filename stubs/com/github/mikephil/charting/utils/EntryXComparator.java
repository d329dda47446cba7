// Stand-in for the MPAndroidChart library (not served here), written from DataUsageActivity's calls only.
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.data.Entry;

import java.util.Comparator;

/**
 * Orders entries by rising x.
 */
public class EntryXComparator implements Comparator<Entry> {

    @Override
    public int compare(Entry left, Entry right) {
        return Float.compare(left.getX(), right.getX());
    }
}
