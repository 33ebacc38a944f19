package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.library.entity.AndroidApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashScreenTest extends AppTestHarness {

    @Test
    public void startsWithTheManifestsApplicationAndShowsTheLoginButtons() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AndroidApplication);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.authButton).getVisibility());
    }
}
