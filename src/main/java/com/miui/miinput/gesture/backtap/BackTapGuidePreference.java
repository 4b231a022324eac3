/*
 * A Preference used as a back-tap guide entry. It never draws a divider and reports itself as not
 * switchable through GuideSwitchable.
 */
package com.miui.miinput.gesture.backtap;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import gb.GuideSwitchable;

public class BackTapGuidePreference extends Preference implements GuideSwitchable {
	
	@Override
	public final boolean shouldShowDivider() {
		return false;
	}

	public BackTapGuidePreference(Context context) {
		// The one-argument form passes null attributes.
		super(context, null);
	}

	public BackTapGuidePreference(Context context,
	AttributeSet attrs ){
		super(context, attrs);
	}

	public BackTapGuidePreference(Context context,
	AttributeSet attrs, int defStyleAttr) {
		// A defStyleRes of 0 adds no default style resource beyond defStyleAttr.
		super(context, attrs, defStyleAttr, 0);
	}

	public BackTapGuidePreference(Context context,
	AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public final boolean isSwitchable() {
		return false;
	}
}
