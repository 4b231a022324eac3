/*
 * Shows a two-step factory-reset warning and returns the user's choice through setResult: 0 for
 * cancel, and -1 after confirming the second step. onCreate refuses to start when the
 * disallow_factoryreset restriction is set. Otherwise it shows step 1 with the next button
 * disabled under a countdown label and queues message 100 on TipsHandler after one second. Back is
 * ignored, so only the two buttons end the screen, and onDestroy clears any pending message 100
 * however the screen closes.
 */
package com.miui.enterprise.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.enterprise.RestrictionsHelper;
import com.miui.securitycore.R;

import handlers.TipsHandler;

import miuix.appcompat.app.AppCompatActivity;

public class MasterClearTipsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Indexed by stepIndex, which only takes the values 1 and 2, so slot 0 stays unused.
     */
    public static final int[] stepMessages = new int[3];

    public Button nextButton;
    public TextView warningText;
    public int stepIndex = 1;
    /**
     * Filled into the initial next-button label; this class only reads it.
     */
    public int countdownSeconds = 10;

    public final TipsHandler handler = new TipsHandler(4, this);

    static {
        stepMessages[1] = R.string.master_clear_apply_step_1;
        stepMessages[2] = R.string.master_clear_apply_step_2;
    }

    @Override
    public final void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    // Back navigation is ignored on this screen
    @Override
    public final void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        int result;
        switch (view.getId()) {
            case R.id.cancel:
                handler.removeMessages(100);
                result = 0;
                break;
            case R.id.ok:
                // On step 1, ok moves to step 2, shows its message and enables the button under
                // the plain ok label. On step 2, it cancels the pending message and confirms with
                // -1. The button starts disabled in onCreate, and within this class only this
                // branch enables it.
                if (stepIndex != 2) {
                    int i = stepIndex + 1;
                    stepIndex = i;
                    warningText.setText(getText(stepMessages[i]));
                    nextButton.setText(getString(android.R.string.ok));
                    nextButton.setEnabled(true);
                    return;
                }
                handler.removeMessages(100);
                result = -1;
                break;
            default:
                return;
        }
        setResult(result);
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!RestrictionsHelper.hasRestriction(this, "disallow_factoryreset")) {
            getWindow().setFlags(134217728, 134217728);
            setContentView(R.layout.master_clear_apply);

            Button cancelButton = (Button) findViewById(R.id.cancel);
            cancelButton.setOnClickListener(this);

            nextButton = (Button) findViewById(R.id.ok);
            nextButton.setOnClickListener(this);

            warningText = (TextView) findViewById(R.id.warning_info);
            warningText.setText(getText(stepMessages[stepIndex]));
            nextButton.setText(getString(R.string.button_text_next_step_timer, countdownSeconds));
            nextButton.setEnabled(false);
            handler.sendEmptyMessageDelayed(100, 1000);
            return;
        }
        // Under the restriction the activity finishes without calling setResult, so the caller
        // gets the default canceled result.
        Log.d("Enterprise", "MasterClear is restricted");
        Toast.makeText(this, R.string.master_clear_not_available, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing message 100 here stops the handler from acting on this activity after it has
        // been destroyed.
        handler.removeMessages(100);
    }
}
