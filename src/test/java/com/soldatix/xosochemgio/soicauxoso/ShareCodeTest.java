/*
 * Exercises the prediction screen, opened at index 5 after a guest sign-in: it types a phone, a
 * share code and a number, sends, and reads the dialog that answers. send records the latest alert
 * before the click so it can wait for a new one, checks the title, then closes the dialog with its
 * neutral button. An accepted play saves phone and shareCode in the MyPre preferences and switches
 * the screen from its entry layout to a locked one. A refused play saves neither. The guide text
 * and download link are checked against the served config.
 */
package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShareCodeTest extends AppTestHarness {
    /**
     * Set by openPlay, which each test calls first.
     */
    private MainActivity main;
    private View screen;

    private void openPlay() throws Exception {
        main = signInAsGuest();
        screen = open(main, 5).getView();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Sends the play and returns the message of the dialog that answers it. */
    private String send() throws Exception {
        // Comparing by identity with the dialog from before the click lets the wait notice the
        // answer even when an earlier dialog exists.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.btn_gui_kq).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thông Báo !", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        // Closing the answer here means a later send waits for a dialog of its own.
        press(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        return message;
    }

    private SharedPreferences prefs() {
        // SplashScreenTest reads the guest's sign-in values from this same private store.
        return main.getSharedPreferences("MyPre", Context.MODE_PRIVATE);
    }

    @Test
    public void anAcceptedPlaySavesPhoneAndShareCodeAndSwitchesToTheStoredMode() throws Exception {
        openPlay();
        // Before any play, the layout for the saved mode is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_dd_second).getVisibility());
        type(R.id.edt_nhap_sdt, "0912000111");
        type(R.id.edt_ma_chiase, "TZ777");
        type(R.id.edt_so_dd, "27");
        assertEquals("Bạn đã dự đoán số 27 hôm nay", send());
        assertEquals("0912000111", prefs().getString("phone", null));
        assertEquals("TZ777", prefs().getString("shareCode", null));

        // After an accepted play the entry layout is hidden, and the saved values show in fields
        // that can no longer be edited.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_dd_first).getVisibility());
        EditText phone = (EditText) screen.findViewById(R.id.edt_sdt);
        assertEquals("0912000111", phone.getText().toString());
        assertFalse(phone.isEnabled());
        assertEquals("TZ777", ((EditText) screen.findViewById(R.id.edt_mcs)).getText().toString());
        assertFalse(screen.findViewById(R.id.edt_mcs).isEnabled());

        type(R.id.edt_so_dd, "31");
        // A second play on the same day gets a refusal message.
        assertEquals("Hôm nay bạn đã dự đoán rồi", send());

        screen.findViewById(R.id.btn_danhgia).performClick();
        // The rate button starts a view intent for the app's own store page.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.soldatix.xosochemgio.soicauxoso", rate.getDataString());
    }

    @Test
    public void aRefusedPlayShowsWhyAndSavesNothing() throws Exception {
        openPlay();
        type(R.id.edt_nhap_sdt, "0912000111");
        type(R.id.edt_ma_chiase, "TZ777");
        type(R.id.edt_so_dd, "5");
        // A single digit is refused because the number must have two digits.
        assertEquals("Số dự đoán phải gồm 2 chữ số", send());
        assertNull(prefs().getString("phone", null));
        assertNull(prefs().getString("shareCode", null));
        // The screen stays in entry mode.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_dd_second).getVisibility());
    }

    @Test
    public void theGuideAndTheTozacoLinkComeFromTheConfig() throws Exception {
        openPlay();
        screen.findViewById(R.id.btn_huong_dan).performClick();
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hướng Dẫn", shadowOf(guide).getTitle().toString());
        // Only the start of the guide text is compared.
        assertTrue(shadowOf(guide).getMessage().toString().startsWith("Cách chơi dự đoán xổ số"));

        screen.findViewById(R.id.btn_tai_tozaco).performClick();
        assertEquals("http://tozaco.example/app", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
