/*
 * Full-screen tutorial screen that picks a tutorial presenter from an integer extra on the
 * launching intent and runs it inside one inflated layout. onCreate sets up the window, theme,
 * content view, sensor lookup, exit button and a cue ringtone from a bundled resource. onResume
 * then builds a fresh presenter, gives it the shared exit listener and ringtone, and starts it;
 * onPause stops it. A new presenter is created on every resume, so each visible period has its own
 * presenter.
 */
package com.miui.tof;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.securitycore.R;

import d.ClickHandler;

import h3.SensorTutorialPresenter;

import l6.GestureTutorialPresenter;
import l6.ProximityTutorialPresenter;
import l6.TutorialPresenter;

import miuix.appcompat.app.AppCompatActivity;

import q7.ExitListener;

import w4.TutorialCallback;

public class TofTutorialActivity extends AppCompatActivity {
    public View contentView;
    public final ExitListener exitListener = new ExitListener(10, this);
    public LayoutInflater layoutInflater;
    public boolean resumed;
    public Ringtone ringtone;
    public Sensor proximitySensor;
    public SensorManager sensorManager;
    public int tutorialType;
    public TutorialPresenter tutorialPresenter;
    public final TutorialCallback tutorialCallback = new TutorialCallback(1, this);

    @Override
    public final void onBackPressed() {
        // Back closes the tutorial directly instead of stepping back through the presenter.
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        getWindow().addFlags(201326592);
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        // The theme is applied before super.onCreate and before the layout is inflated, so the
        // inflated views pick it up.
        setTheme(R.style.Theme_DayNight_NoTitle);
        super.onCreate(bundle);
        getWindow().addFlags(128);
        this.layoutInflater = getLayoutInflater();
        // Inflated once and kept, because every presenter built in onResume draws into this same
        // view tree.
        View inflate = this.layoutInflater.inflate(R.layout.activity_tof_tutorial, null);
        this.contentView = inflate;
        setContentView(inflate);
        SensorManager sensorManager = (SensorManager) getSystemService("sensor");
        this.sensorManager = sensorManager;
        this.proximitySensor = sensorManager.getDefaultSensor(33171200);
        ((TextView) findViewById(R.id.tof_tutorial_exit)).setOnClickListener(new d.ClickHandler(18, this));
        // With no extra the type is 0, which onResume maps to the gesture tutorial.
        this.tutorialType = getIntent().getIntExtra("TUTORIAL_TYPE", 0);
        this.ringtone = RingtoneManager.getRingtone(getApplicationContext(), Uri.parse("android.resource://" + getPackageName() + "/2131820558"));
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.tutorialPresenter.stop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        int i = this.tutorialType;
        if (i == 1) {
            // Type 1 uses the sensor presenter and type 3 the proximity presenter; types 0 and 2
            // both use the gesture presenter, passing mode 0 or 4.
            this.tutorialPresenter = new h3.SensorTutorialPresenter(getApplicationContext(), this.layoutInflater, this.contentView, 1);
        } else if (i == 3) {
            this.tutorialPresenter = new l6.ProximityTutorialPresenter(getApplicationContext(), this.layoutInflater, this.contentView);
        } else if (i == 0 || i == 2) {
            this.tutorialPresenter = new GestureTutorialPresenter(getApplicationContext(), this.layoutInflater, this.contentView, i == 0 ? 0 : 4);
        }
        // The listener and ringtone are assigned before start, so the presenter can use them from
        // its first step.
        this.tutorialPresenter.exitListener = this.exitListener;
        this.tutorialPresenter.ringtone = this.ringtone;
        this.tutorialPresenter.start();
    }
}
