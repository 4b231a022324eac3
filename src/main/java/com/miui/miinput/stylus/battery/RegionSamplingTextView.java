/*
 * Text view that creates a RegionSampler bound to itself when it is built, and keeps its own copy
 * of a window rectangle, updated and logged through setRegion.
 */
package com.miui.miinput.stylus.battery;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import util.RegionSampler;

import callbacks.PreferenceChangeListener;

public class RegionSamplingTextView extends TextView {

    public final Rect windowBounds = new Rect();

    public final RegionSampler regionSampler;

    public RegionSamplingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        regionSampler = new RegionSampler(this, new PreferenceChangeListener(9, this));
    }

    public void setRegion(Rect rect) {
        // Rect.set copies the four edges, so later changes to the caller's Rect do not affect
        // windowBounds.
        windowBounds.set(rect);
        Log.i("RegionSamplingTextView", "windowBounds: " + windowBounds);
    }

}
