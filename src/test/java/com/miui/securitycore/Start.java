/*
 * Runs as a single Robolectric test that starts one component from system properties. It builds an
 * intent from "component", "action", "uri" and "extras", and pre-creates the services named in
 * "bind" so binds to them succeed. It then branches on the component kind: an activity is set up,
 * printed and drawn; a service is created and started; a receiver is handed the intent; a provider
 * is queried with the URI. Finally it idles a second and lists the activities, services and
 * broadcasts the component started or sent. All output goes through say.
 */
package com.miui.securitycore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The program's start: lets Robolectric create the application, then starts the component named
 * by -Dcomponent as the system would, and prints what it shows or returns.
 * mvn -B -q test -Dtest=Start -Dcomponent=CLASS [-Daction=ACTION] [-Dextras=k=v,...] [-Duri=URI] [-Dbind=SERVICE,...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static void say(String line) {
        // The "[start]" prefix lets these lines be picked out of the build output.
        System.out.println("[start] " + line);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName() + " created");
        String component = System.getProperty("component", "");
        // With no component, only the application creation is reported.
        if (component.isEmpty()) {
            return;
        }
        // An unknown class name throws ClassNotFoundException and fails the run.
        Class<?> type = Class.forName(component);
        String action = System.getProperty("action", "");
        Intent intent = new Intent(action.isEmpty() ? null : action);
        intent.setComponent(new ComponentName(app, type));
        // The URI is not set as data for a provider; there it becomes the query target instead.
        if (!System.getProperty("uri", "").isEmpty() && !ContentProvider.class.isAssignableFrom(type)) {
            intent.setData(Uri.parse(System.getProperty("uri")));
        }
        // Pairs are split on commas, so a value can't contain a comma, and each pair is split at
        // its first '=', so a value may contain '='. For example, n=5 gives int 5, f=true a
        // boolean, s='007' the string "007", and s= an empty string; a pair with no '=' is
        // skipped.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
                intent.putExtra(key, value.substring(1, value.length() - 1));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+")) {
                // A run of digits beyond the int range throws NumberFormatException.
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        for (String name : System.getProperty("bind", "").split(",")) {
            // Splitting an empty property yields one empty name, which this check skips.
            if (!name.isEmpty()) {
                Class<? extends Service> bound = Class.forName(name).asSubclass(Service.class);
                Intent bind = new Intent(app, bound);
                // Each bound service is created and its onBind binder is taken once, before any
                // component asks for it.
                IBinder served = Robolectric.buildService(bound, bind).create().get().onBind(bind);
                // Registers the binder for a bind that uses exactly this intent.
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, bound), served);
                // It also answers the binds no other registration matches, such as a bind naming a stand-in of
                // another package's service (stubs/) by that package.
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(bound.getPackage().getName(), name), served);
                say("service " + name + " created for binding");
            }
        }
        if (Activity.class.isAssignableFrom(type)) {
            // setup takes the activity through create, start and resume.
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            // Runs the work the activity posted during its first second before it is printed.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            View decor = activity.getWindow().getDecorView();
            say("activity " + component + (activity.isFinishing() ? " (finishing)" : ""));
            print(decor, "  ");
            // The window is drawn only when it has a nonzero size; the PNG goes under target/,
            // relative to the working directory, and is named after the class.
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                // Measures exactly at the current size and lays out again before drawing.
                decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, decor.getWidth(), decor.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                String png = "target/" + type.getSimpleName() + ".png";
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                say("window drawn to " + png);
            }
            // Only the most recent dialog is printed, and only while it is showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                say("dialog shown over it:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        } else if (Service.class.isAssignableFrom(type)) {
            ServiceController<? extends Service> controller =
                    Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            Service service = controller.get();
            IBinder binder = null;
            try {
                binder = service.onBind(intent);
            } catch (UnsupportedOperationException e) {
                // a service that is only ever started: it has no binder
            }
            say("service " + component + " started; binder " + (binder == null ? "none" : binder.getClass().getName()));
            // Reports the title and text of the last foreground notification, if any.
            Notification notification = shadowOf(service).getLastForegroundNotification();
            if (notification != null) {
                say("  foreground notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
            ((BroadcastReceiver) type.getDeclaredConstructor().newInstance()).onReceive(app, intent);
            // The receiver is built with its no-argument constructor and called directly, without
            // any registration.
            say("receiver " + component + " handed " + intent);
        } else if (ContentProvider.class.isAssignableFrom(type)) {
            Uri uri = Uri.parse(System.getProperty("uri", ""));
            ProviderInfo info = new ProviderInfo();
            // The provider is created with the URI's authority, then queried with no projection,
            // selection or sort order.
            info.authority = uri.getAuthority();
            ContentProvider provider = Robolectric.buildContentProvider(type.asSubclass(ContentProvider.class)).create(info).get();
            // try-with-resources allows a null cursor; a non-null one is closed after printing.
            try (Cursor cursor = provider.query(uri, null, null, null, null)) {
                say("provider " + component + " query " + uri + ": " + (cursor == null ? "null" : cursor.getCount() + " rows"));
                while (cursor != null && cursor.moveToNext()) {
                    StringBuilder row = new StringBuilder("  ");
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        row.append(cursor.getColumnName(i)).append('=').append(cursor.getString(i)).append("  ");
                    }
                    say(row.toString());
                }
            }
        }
        // a second passes, so that work the component posted for later is done too
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Each call removes the intent it returns, so the loop drains the queue until it returns
        // null.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            say("started activity " + next);
        }
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            say("started service " + next);
        }
        // Broadcasts are only listed, not removed.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            say("sent broadcast " + sent);
        }
    }

    /**
     * Prints visible views as a flat list with one indent for all. A hidden view ends the walk, so
     * none of its children are printed. A TextView with text prints its text, plus [on] or [off]
     * if it is also checkable. A checkable view with no text prints its class and state. Other
     * views print nothing themselves, but their children are still visited.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            say(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\""
                    + (view instanceof Checkable ? (((Checkable) view).isChecked() ? " [on]" : " [off]") : ""));
        } else if (view instanceof Checkable) {
            say(indent + view.getClass().getSimpleName() + (((Checkable) view).isChecked() ? " [on]" : " [off]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
