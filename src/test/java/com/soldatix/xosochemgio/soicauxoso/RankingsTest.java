/*
 * Drives the two ranking screens of a guest's main activity: each test opens a screen by its
 * index, waits until the pull-to-refresh list has an adapter, then reads labels and row texts from
 * the views. list reaches the adapter of the ListView inside the PullToRefreshListView. row builds
 * on list, shifting every position by one to pass the header the pull-to-refresh list keeps at
 * position zero. The last test loads the server from a directory with an empty draws file before
 * signing in, so both screens show their empty message instead of a list.
 */
package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import apiserver.ApiServer;

import org.junit.Test;

public class RankingsTest extends AppTestHarness {

    /**
     * The tests poll this for non-null before reading rows, because the adapter is null until the
     * screen sets it.
     */
    private static ListAdapter list(Fragment screen, int listId) {
        return ((PullToRefreshListView) screen.getView().findViewById(listId)).getRefreshableView().getAdapter();
    }

    /** The texts of the row at position, after the list's pull-to-refresh header. */
    private static String row(Fragment screen, int listId, int position) {
        // Position + 1 steps over the header row. A null convert view makes the adapter build a
        // fresh row, and the cast expects each row to be a ViewGroup.
        ViewGroup row = (ViewGroup) list(screen, listId).getView(position + 1, null, null);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Only direct TextView children count, and each text ends with '|'. A row with rank 1,
            // a name and a score of 7 therefore reads "1|Nguyễn Văn An|7|".
            if (row.getChildAt(i) instanceof TextView) {
                texts.append(((TextView) row.getChildAt(i)).getText()).append('|');
            }
        }
        return texts.toString();
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theReputationScreenRanksThePlayersByTheirScore() throws Exception {
        ReputationFragment reputation = (ReputationFragment) open(signInAsGuest(), 3);
        waitFor(() -> list(reputation, R.id.lv_top) != null);
        assertEquals("Thánh Uy Tín", text(reputation, R.id.txt_top_name));
        assertEquals("Uy Tín", text(reputation, R.id.txt_top_content));
        // This ranking hides the day selector.
        assertEquals(View.GONE, reputation.getView().findViewById(R.id.layout_select_day).getVisibility());
        assertEquals("1|Nguyễn Văn An|7|", row(reputation, R.id.lv_top, 0));
        assertEquals("2|Phạm Thu Dung|4|", row(reputation, R.id.lv_top, 1));
        // Position 12 is the thirteenth player, whose first text is the rank 13.
        assertEquals("13|Đỗ Văn Khánh|1|", row(reputation, R.id.lv_top, 12));
    }

    @Test
    public void theRecentWinnersShowTheirDayAndMoneyAndPullingUpAddsTheNextPage() throws Exception {
        WinnerListFragment winners = (WinnerListFragment) open(signInAsGuest(), 4);
        waitFor(() -> list(winners, R.id.lv_dstt) != null);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday is formatted in the same dd/MM/yyyy pattern the screen shows, so the expected
        // day follows the clock.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(yesterday.getTime()), text(winners, R.id.txt_dstt_ngay));
        assertEquals("13", text(winners, R.id.txt_dstt_so));
        assertEquals("1|Nguyễn Văn An|160000|", row(winners, R.id.lv_dstt, 0));
        // eleven players won that day, ten a page, plus the list's header and footer
        assertEquals(12, list(winners, R.id.lv_dstt).getCount());

        // The pull-up handler obtained through pull is called directly, with no gesture. The count
        // then grows from 12 to 13 when the eleventh winner arrives on the next page.
        PullToRefreshListView listView = (PullToRefreshListView) winners.getView().findViewById(R.id.lv_dstt);
        pull(listView).onPullUpToRefresh(listView);
        waitFor(() -> list(winners, R.id.lv_dstt).getCount() == 13);
        // Row 10 is the eleventh winner, the only one on the second page.
        assertEquals("11|Đỗ Văn Khánh|80000|", row(winners, R.id.lv_dstt, 10));
    }

    @Test
    public void withNoPlayersBothRankingsSayTheyAreEmpty() throws Exception {
        // A temporary directory holding only an empty draws.tsv leaves the server with no draws
        // and no players.
        File empty = Files.createTempDirectory("nodata").toFile();
        Files.write(new File(empty, "draws.tsv").toPath(), new byte[0]);
        ApiServer.load(empty);
        // The config still comes from the shared data directory while the draws come from the
        // empty one.
        ApiServer.configFile = new File(SERVER_DATA, "config.json");
        MainActivity main = signInAsGuest();

        Fragment reputation = open(main, 3);
        waitFor(() -> list(reputation, R.id.lv_top) != null);
        // With no rows the list is hidden, and the last child of its container holds the empty
        // message.
        assertEquals(View.GONE, reputation.getView().findViewById(R.id.lv_top).getVisibility());
        ViewGroup layout = (ViewGroup) reputation.getView().findViewById(R.id.layout_list_top);
        assertEquals("Không có thánh uy tín nào, chán thế !\n Bạn chơi chưa? chúc bạn sớm hóa Thánh.",
                ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString());

        Fragment winners = open(main, 4);
        waitFor(() -> list(winners, R.id.lv_dstt) != null);
        assertEquals(View.GONE, winners.getView().findViewById(R.id.lv_dstt).getVisibility());
        layout = (ViewGroup) winners.getView().findViewById(R.id.layout_dstt);
        assertEquals("Không có thánh nào trúng thưởng, chán thế !\n Bạn chơi chưa? chúc bạn sớm hóa Thánh.",
                ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString());
    }
}
