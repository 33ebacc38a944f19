/*
 * Tests the predictions ranking, entry 2 of the menu: its default date range, paging with a pull
 * up, a chosen range, a refused backward range, and the empty-list message. daysAgo formats a day
 * as dd/MM/yyyy to compare with the screen's date labels. pick drives the date dialog, and row
 * reads the fragment's items, each a LabeledValue of a name and a count.
 */
package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import model.LabeledValue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PredictionTest extends AppTestHarness {

    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
    }

    private static PredictionFragment openTop() throws Exception {
        PredictionFragment top = (PredictionFragment) open(signInAsGuest(), 2);
        // The list's adapter is set once the first page has arrived.
        waitFor(() -> top.listView.getRefreshableView().getAdapter() != null);
        return top;
    }

    private static LabeledValue row(PredictionFragment top, int position) {
        return top.items.get(position);
    }

    @Test
    public void theLastSevenDaysRankThePredictorsAndPullingUpAddsTheNextPage() throws Exception {
        PredictionFragment top = openTop();
        View screen = top.getView();
        // The default range runs from seven days ago to today.
        assertEquals(daysAgo(7), ((TextView) screen.findViewById(R.id.txt_date_from)).getText().toString());
        assertEquals(daysAgo(0), ((TextView) screen.findViewById(R.id.txt_date_to)).getText().toString());
        // thirteen seeded players hit in those days, ten a page
        assertEquals(10, top.items.size());
        assertEquals("Nguyễn Văn An", row(top, 0).label);
        // The top-ranked player has 7 hits over those days.
        assertEquals(7, row(top, 0).value);

        pull(top.listView).onPullUpToRefresh(top.listView);
        waitFor(() -> top.items.size() == 13);
        // The pull up appends the remaining three players, giving thirteen, the last with 1 hit.
        assertEquals(1, row(top, 12).value);
    }

    /** Picks a date with the from (1) or to (2) picker. */
    private static void pick(PredictionFragment top, int which, int daysAgo) {
        // 1 chooses the from picker; any other value chooses the to picker.
        top.getView().findViewById(which == 1 ? R.id.img_date_from : R.id.img_date_to).performClick();
        DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dp_select_kq);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Calendar.MONTH is zero-based, which is the month form updateDate takes.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_date_xemkq));
    }

    @Test
    public void aChosenRangeReplacesTheListAnEmptyOneSaysSoAndABackwardOneIsRefused() throws Exception {
        PredictionFragment top = openTop();
        View screen = top.getView();

        // The range from two days ago to one day ago leaves the top player with 4 hits.
        pick(top, 1, 2);
        pick(top, 2, 1);
        press(screen.findViewById(R.id.btn_top_xem));
        waitFor(() -> top.items.size() == 10 && row(top, 0).value == 4);
        assertEquals("Nguyễn Văn An", row(top, 0).label);

        // From is moved to one day ago, the same day as to; an equal range counts as not earlier,
        // so a toast refuses it and the list keeps its value of 4.
        pick(top, 1, 1);
        press(screen.findViewById(R.id.btn_top_xem));
        assertEquals(" Ngày bắt đầu cần nhỏ hơn ngày kết thúc, bạn vui lòng chọn lại !", ShadowToast.getTextOfLatestToast());
        assertEquals(4, row(top, 0).value);

        // Nobody hit between 40 and 30 days ago: the list is hidden, its items are empty and the
        // message is shown instead.
        pick(top, 1, 40);
        pick(top, 2, 30);
        press(screen.findViewById(R.id.btn_top_xem));
        waitFor(() -> top.listView.getVisibility() == View.GONE);
        assertEquals(0, top.items.size());
        ViewGroup layout = (ViewGroup) screen.findViewById(R.id.layout_list_top);
        // The message is the last child of layout_list_top.
        TextView empty = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("Không có thánh dự đoán nào, chán thế !\n Bạn chơi chưa? chúc bạn sớm hóa Thánh.", empty.getText().toString());
    }
}
