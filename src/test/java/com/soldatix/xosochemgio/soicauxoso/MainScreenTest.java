/*
 * Tests MainActivity after a guest sign-in: the six menu entries open the six screens and the
 * results screen comes first. The popup from the server's config is shown only when it has text,
 * and its positive button opens the popup's url. popupDialog finds that alert among the dialogs
 * shown.
 */
package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTestHarness {

    /** The dialog shown beside the progress of the sign-in and the loads, or null. */
    private static AlertDialog popupDialog() {
        // The first shown AlertDialog that is not a ProgressDialog is taken, skipping the progress
        // dialogs shown during sign-in and loading.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void theMenuOpensEachScreenStartingWithTheResults() throws Exception {
        MainActivity main = signInAsGuest();
        GridView menu = (GridView) main.findViewById(R.id.gv_menu);
        assertEquals(6, menu.getAdapter().getCount());
        // Entry 1's label is read from the grid's second child row.
        assertEquals("Chém gió", ((TextView) menu.getChildAt(1).findViewById(R.id.txt_name_menu)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ResultTabsFragment);
        // the stand-in's popup is empty
        assertNull(popupDialog());

        Class<?>[] screens = {ResultTabsFragment.class, CommentFragment.class, PredictionFragment.class,
                ReputationFragment.class, WinnerListFragment.class, ShareCodeFragment.class};
        // Going from the last entry to the first means entry 0 is opened while another screen is
        // shown, so its check is not satisfied by the results screen the main screen started with.
        for (int entry = screens.length - 1; entry >= 0; entry--) {
            assertEquals(screens[entry], open(main, entry).getClass());
        }
    }

    @Test
    public void theMainScreenShowsTheServersPopupWhoseButtonOpensItsUrl() throws Exception {
        // The search text must match config.json exactly; if it does not, the replace changes
        // nothing, the popup stays empty and popupDialog returns null.
        serveConfig("\"popup\": {\"title\": \"\", \"content\": \"\", \"url\": \"\"}",
                "\"popup\": {\"title\": \"Thông báo\", \"content\": \"Tozaco tặng 10.000đ\", \"url\": \"http://tozaco.example/km\"}");
        MainActivity main = signInAsGuest();
        AlertDialog dialog = popupDialog();
        assertEquals("Thông báo", shadowOf(dialog).getTitle());
        assertEquals("Tozaco tặng 10.000đ", shadowOf(dialog).getMessage());
        // press idles the main looper because dialog buttons post their click handlers.
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://tozaco.example/km", view.getDataString());
    }
}
