/*
 * A TextView that starts a RegionSampler over itself with a SampleCallback when it is constructed,
 * and records the bounds given to setRegion in windowBounds.
 */
package com.miui.miinput.padshortcut;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import util.RegionSampler;

import sampling.SampleCallback;

public class RegionSamplingTextView extends TextView {

    public final Rect windowBounds = new Rect();

    public RegionSamplingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RegionSampler(this, new SampleCallback(this, 0));
    }

    public void setRegion(Rect bounds) {
        // Rect.set copies the four coordinates, so later changes to the caller's Rect do not alter
        // windowBounds.
        windowBounds.set(bounds);
        Log.i("RegionSamplingTextView", "windowBounds: " + windowBounds);
    }
}
