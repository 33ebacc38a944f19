/*
 * Checks the three region tabs of the results screen: their titles, the prize table each fills for
 * the newest date, the date picker that reloads a chosen day, and a progress dialog whose answers
 * arrive after the screen is left. tab finds a page fragment by the tag that FragmentPagerAdapter
 * gives it. page waits until that page's table has rows, and cell reads one TextView from a
 * TableRow. The dates compared against come from the static fields of ImageLoaderHelper.
 */
package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.library.entity.AndroidApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import MyUtil.ImageLoaderHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ResultTabsTest extends AppTestHarness {

    /**
     * Rows and columns count from zero. As the assertions below show, row 0 holds the province
     * names and column 0 holds the prize labels.
     */
    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /** The tab of the given region (0 North, 1 Central, 2 South) on the results screen shown. */
    private static Fragment tab(MainActivity main, int region) {
        // The results screen sits in content_frame and holds the region pages as child fragments.
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // the tag FragmentPagerAdapter gives the page it adds
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + region);
    }

    /** The page of the given region, once its table is filled. */
    private static View page(MainActivity main, int region) throws Exception {
        View page = tab(main, region).getView();
        // The view is captured first, then the wait lets the asynchronous load fill its table.
        waitFor(() -> ((TableLayout) page.findViewById(R.id.tb_kq)).getChildCount() > 0);
        return page;
    }

    @Test
    public void theThreeTabsShowTheirAreasResultsForTheNewestDate() throws Exception {
        MainActivity main = signInAsGuest();
        // The indicator's first child holds one TextView per tab, in region order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals("Miền Bắc", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Miền Trung", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Miền Nam", ((TextView) tabs.getChildAt(2)).getText().toString());

        TableLayout north = (TableLayout) page(main, 0).findViewById(R.id.tb_kq);
        assertEquals("Hà Nội", cell(north, 0, 1));
        assertEquals("Giải ĐB", cell(north, 1, 0));
        assertEquals("48213", cell(north, 1, 1));
        assertEquals("Giải 7", cell(north, 8, 0));
        assertEquals("13 - 86 - 47 - 59", cell(north, 8, 1));
        assertEquals(ImageLoaderHelper.northDate,
                ((TextView) page(main, 0).findViewById(R.id.txt_date)).getText().toString());

        TableLayout central = (TableLayout) page(main, 1).findViewById(R.id.tb_kq);
        // The header row has three cells: the label column plus two Central provinces.
        assertEquals(3, ((TableRow) central.getChildAt(0)).getChildCount());
        assertEquals("Khánh Hòa", cell(central, 0, 2));
        assertEquals("Giải 8", cell(central, 9, 0));
        // Row 9 holds Giải 8, which the Central table has. The North table ends with Giải 7 in row
        // 8.
        assertEquals("28", cell(central, 9, 2));

        TableLayout south = (TableLayout) page(main, 2).findViewById(R.id.tb_kq);
        assertEquals("Long An", cell(south, 0, 2));
        assertEquals("084495", cell(south, 1, 2));
    }

    /**
     * The click shows the dialog, and the picker is read from the latest dialog Robolectric
     * recorded.
     */
    private static DatePicker openPicker(View opener) {
        opener.performClick();
        return (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dp_select_kq);
    }

    @Test
    public void theDatePickerIsCappedAtTheNewestDateAndLoadsTheChosenDay() throws Exception {
        View north = page(signInAsGuest(), 0);
        final TableLayout table = (TableLayout) north.findViewById(R.id.tb_kq);
        DatePicker picker = openPicker(north.findViewById(R.id.img_date));
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        // The maximum date is the newest date parsed at midnight in the default time zone, so no
        // later day can be chosen.
        assertEquals(format.parse(ImageLoaderHelper.northDate).getTime(), picker.getMaxDate());

        Calendar day = Calendar.getInstance();
        // Going back two days picks a day before the newest one. In this data the North draw that
        // day was in Thái Bình.
        day.add(Calendar.DAY_OF_MONTH, -2);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_date_xemkq));
        // Nine rows, the header plus eight prize rows, mark the reload as done.
        waitFor(() -> table.getChildCount() == 9);
        assertEquals("Thái Bình", cell(table, 0, 1));
        assertEquals(format.format(day.getTime()), ((TextView) north.findViewById(R.id.txt_date)).getText().toString());

        // a day with no draw: the table keeps only its label column
        picker = openPicker(north.findViewById(R.id.txt_date));
        day.add(Calendar.DAY_OF_MONTH, -20);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_date_xemkq));
        waitFor(() -> table.getChildCount() == 9);
        // The label rows remain, so the table still has nine rows, but its header row keeps only
        // one cell.
        assertEquals(1, ((TableRow) table.getChildAt(0)).getChildCount());
        assertEquals("Giải ĐB", cell(table, 1, 0));
    }

    @Test
    public void answersArrivingAfterTheResultsAreLeftCloseTheirSpinner() throws Exception {
        MainActivity main = signInAsGuest();
        // Stopping the shared Volley queue holds back the results' requests, so the spinner stays
        // up.
        RequestQueue queue = AndroidApplication.getInstance().getRequestQueue();
        queue.stop();
        open(main, 0);
        NorthResultFragment north = (NorthResultFragment) tab(main, 0);
        assertTrue(north.progressDialog.isShowing());
        // the comment wall replaces the results before their answers come
        open(main, 1);
        // Restarting after the screen switch delivers the answers to a page that is no longer
        // shown. The test passes once that page's dialog is dismissed.
        queue.start();
        waitFor(() -> !north.progressDialog.isShowing());
    }
}
