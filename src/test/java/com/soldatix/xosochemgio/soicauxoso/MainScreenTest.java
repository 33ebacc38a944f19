package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

public class MainScreenTest extends AppTestHarness {

    @Test
    public void theMenuOpensEachScreenStartingWithTheResults() throws Exception {
        MainActivity main = signInAsGuest();
        GridView menu = (GridView) main.findViewById(R.id.gv_menu);
        assertEquals(6, menu.getAdapter().getCount());
        assertEquals("Chém gió", ((TextView) menu.getChildAt(1).findViewById(R.id.txt_name_menu)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ResultTabsFragment);

        Class<?>[] screens = {ResultTabsFragment.class, CommentFragment.class, PredictionFragment.class,
                ReputationFragment.class, WinnerListFragment.class, ShareCodeFragment.class};
        for (int entry = screens.length - 1; entry >= 0; entry--) {
            assertEquals(screens[entry], open(main, entry).getClass());
        }
    }
}
