/*
 * Starts the app's launcher activity under Robolectric, runs the service that start requested,
 * then, as system properties say, presses the guest button, starts the activity that leads to, and
 * taps a menu entry. After each step it lets the main looper settle and prints the visible texts,
 * list rows and showing alert dialog of the screen. start, settle and print run in that order for
 * every screen; print walks the view tree recursively and texts flattens one row into a line.
 */
package com.soldatix.xosochemgio.soicauxoso;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command (mvn -q test -Dtest=AppLauncher): the host's part of a phone that
 * starts the app from its launcher, printing what each screen shows. -Dlaunch.guest=true presses
 * the guest button; -Dlaunch.menu=N then opens entry N (0 to 5) of the main screen's menu.
 */
public class AppLauncher extends AppTestHarness {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the launcher activity's intent; start turns its component's
        // class name into the activity to build.
        Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Robolectric runs a started service only when its host does: the push registration's
        Intent service = shadowOf(app).getNextStartedService();
        // Null when the launch started no service, and then the step is skipped.
        if (service != null) {
            System.out.println("-- running " + service.getComponent().getShortClassName() + " for " + service.getAction());
            // onHandleIntent runs on this thread with the captured intent; settle then lets the
            // answers it caused reach the main looper.
            Robolectric.buildService(GCMIntentService.class, service).create().get().onHandleIntent(service);
            settle();
        }
        // Boolean.getBoolean is true only when the property is present and equals "true" ignoring
        // case; otherwise the run ends after the first screen.
        if (!Boolean.getBoolean("launch.guest")) {
            return;
        }
        System.out.println("-- pressing the guest button");
        screen.findViewById(R.id.btn_login).performClick();
        settle();
        print(screen);
        // Pops the intent the guest click started, if any arrived within the settle window;
        // without one there is no next screen to start.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            return;
        }
        screen = start(next);
        String entry = System.getProperty("launch.menu");
        if (entry != null) {
            GridView menu = (GridView) screen.findViewById(R.id.gv_menu);
            // A non-numeric property throws NumberFormatException here.
            int position = Integer.parseInt(entry);
            System.out.println("-- opening menu entry " + position);
            // A null view is enough, as MainActivity's listener reads only the id.
            menu.performItemClick(null, position, menu.getAdapter().getItemId(position));
            settle();
            print(screen);
        }
    }

    private static Activity start(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views exist for print.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        print(activity);
        return activity;
    }

    /** Lets the main looper and Volley's answers run for a while. */
    private static void settle() throws InterruptedException {
        // 150 rounds of idling plus a 10 ms sleep give other threads about 1.5 seconds to post
        // back; unlike the harness's waitFor no condition is checked, so a slower answer is simply
        // not printed.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is an AlertDialog, so it is excluded to skip progress spinners; the
        // latest alert may already be dismissed, hence the isShowing check.
        if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
            System.out.println("  [dialog] " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            // -1, -2 and -3 are the positive, negative and neutral button constants; getButton
            // gives null for a button that was never set.
            for (int which = -1; which >= -3; which--) {
                if (dialog.getButton(which) != null && dialog.getButton(which).getVisibility() == View.VISIBLE) {
                    System.out.println("  [dialog button] " + dialog.getButton(which).getText());
                }
            }
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked first because buttons and edit fields are TextViews too; blank texts are not
        // printed.
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (text.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text.replace('\n', ' '));
            }
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            // An AdapterView has only laid-out rows as children, so each row is built from the
            // adapter with no recycled view, printing off-screen rows as well.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println(indent + "row: " + texts(adapter.getView(i, null, (ViewGroup) view)));
            }
        } else if (view instanceof TableRow) {
            System.out.println(indent + "row: " + texts(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static String texts(View view) {
        // Each text is followed by a space, so a row of TextViews reading 1 and 7 becomes "1 7 ";
        // unlike print, visibility is not checked here.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder line = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            line.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return line.toString();
    }
}
