package com.miui.miinput.gesture;

import tracking.Tracker;

/** The guides' tracker; none is set until analytics is on. */
public class TrackerHolder {
    public static Tracker tracker;
}
