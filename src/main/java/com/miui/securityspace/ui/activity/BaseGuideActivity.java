/*
 * Keeps one static list, shared by all subclasses, of the guide activities currently alive: each
 * adds itself in onCreate and removes itself in onDestroy, so any of them can close the whole set
 * through finishAllGuideActivities.
 */
package com.miui.securityspace.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGuideActivity extends BaseActivity {
    protected static List<Activity> guideActivities = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        guideActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        guideActivities.remove(this);
    }
    
    protected void finishAllGuideActivities() {
        for (Activity ac : guideActivities) {
            ac.finish();
        }
    }
}
