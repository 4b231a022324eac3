/*
 * Shows the freeform guide settings screen in the activity's content area, under a fixed title.
 */
package com.miui.freeform.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miui.securitycore.R;

/** Hosts the freeform guide settings, which the settings search rows open. */
public class FreeformGuideSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.freeform_guide_settings);
        // The fragment is added only on first creation; on recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FreeformGuideSettings()).commit();
        }
    }
}
