/*
 * Tests the comment wall, entry 1 of the main screen's menu, against the comments seeded on the
 * test API server. It covers loading older comments with a pull down, newer ones with a pull up,
 * and writing a comment through the dialog. openWall signs in as a guest, opens the wall and waits
 * for its adapter, since the first page arrives asynchronously.
 */
package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.melsavio.controller.XosoController;

import MyUtil.ImageLoaderHelper;
import model.ChemGioItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CommentWallTest extends AppTestHarness {

    private static ChemGioItem row(CommentFragment wall, int position) {
        return (ChemGioItem) wall.adapter.getItem(position);
    }

    private static CommentFragment openWall() throws Exception {
        CommentFragment wall = (CommentFragment) open(signInAsGuest(), 1);
        // The adapter stays null until the first page has been loaded.
        waitFor(() -> wall.adapter != null);
        return wall;
    }

    @Test
    public void theWallPagesOlderCommentsDownAndNewerOnesUp() throws Exception {
        CommentFragment wall = openWall();
        // the stand-in holds twelve comments; the first page is the newest ten, newest at the bottom
        assertEquals(10, wall.adapter.getCount());
        // Position 9 is the last of ten rows and holds id 12 while position 0 holds id 3, so ids 3
        // to 12 form the page, ascending down the list.
        assertEquals(12, row(wall, 9).getCommentId());
        assertEquals(3, row(wall, 0).getCommentId());
        assertEquals("Cầu bạch thủ 86 đẹp quá các bác ơi", row(wall, 9).getContent());
        ImageView avatar = (ImageView) wall.getView().findViewById(R.id.avatar_chemgio);
        // The avatar image must come from the R.drawable.avatar resource.
        assertEquals(R.drawable.avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        pull(wall.listView).onPullDownToRefresh(wall.listView);
        // The pull down prepends the two older comments, ids 1 and 2, giving twelve rows with id 1
        // at the top.
        waitFor(() -> wall.adapter.getCount() == 12);
        assertEquals(1, row(wall, 0).getCommentId());
        assertEquals(12, row(wall, 11).getCommentId());

        // A comment is stored through the controller directly, as user 2 with number 86; the pull
        // up must then bring it in as row 12 with the name the server has for that user.
        answer(cb -> new XosoController().addComment(2, "86", "Về rồi các bác!", cb));
        pull(wall.listView).onPullUpToRefresh(wall.listView);
        waitFor(() -> wall.adapter.getCount() == 13);
        assertEquals("Về rồi các bác!", row(wall, 12).getContent());
        assertEquals("Trần Thị Bình", row(wall, 12).getUserName());
    }

    private static Dialog write(CommentFragment wall) {
        wall.getView().findViewById(R.id.btn_write_command).performClick();
        // The latest dialog is the one the write button just opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aWrittenCommentIsAddedAndItsNumberIsLockedInTheNextDialog() throws Exception {
        CommentFragment wall = openWall();
        Dialog dialog = write(wall);
        // The number field is editable while the user has no chosen number.
        assertTrue(dialog.findViewById(R.id.edt_so_du_doan).isEnabled());
        ((EditText) dialog.findViewById(R.id.edt_so_du_doan)).setText("27");
        ((EditText) dialog.findViewById(R.id.edt_binh_luan)).setText("Hôm nay 27 nhé");
        dialog.findViewById(R.id.btn_gui_binhluan).performClick();
        assertFalse(dialog.isShowing());
        // The chosen number is kept in a static, which the harness resets before each test.
        waitFor(() -> "27".equals(ImageLoaderHelper.numberChoose));

        // the wall's own newer-comments load may have run before the comment was stored: pull
        pull(wall.listView).onPullUpToRefresh(wall.listView);
        waitFor(() -> row(wall, wall.adapter.getCount() - 1).getContent().equals("Hôm nay 27 nhé"));
        assertEquals("27", row(wall, wall.adapter.getCount() - 1).getNumberChoose());

        // A second dialog must come filled with 27 and locked.
        EditText number = (EditText) write(wall).findViewById(R.id.edt_so_du_doan);
        assertEquals("27", number.getText().toString());
        assertFalse(number.isEnabled());
    }
}
