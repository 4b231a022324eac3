package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.miui.securitycore.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class AirSpaceActivityTest {

    private static AirSpaceActivity start(Uri data) {
        return Robolectric.buildActivity(AirSpaceActivity.class,
                new Intent(Intent.ACTION_VIEW, data, RuntimeEnvironment.getApplication(), AirSpaceActivity.class))
                .setup().get();
    }

    @Test
    public void aScannedInviteShowsTheSpace() throws Exception {
        String info = new JSONObject().put("originalurl", "http://localhost/space").put("name", "Family")
                .put("banner", "").put("description", "Photos of the family").toString();
        Uri qr = new Uri.Builder().scheme("airspaces").authority("invite").appendQueryParameter("info",
                Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8))).build();
        AirSpaceActivity activity = start(qr);

        assertEquals("Family", ((TextView) activity.findViewById(R.id.space_name_text)).getText().toString());
        assertEquals("Photos of the family", ((TextView) activity.findViewById(R.id.space_des_text)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLaunchWithoutACodeSaysItIsInvalidAndCloses() {
        AirSpaceActivity activity = start(null);
        assertEquals(activity.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
