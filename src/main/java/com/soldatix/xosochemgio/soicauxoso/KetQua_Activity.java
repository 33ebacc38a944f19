/*
 * Activity that only inflates the ketqua_activity layout, so all of its content comes from that
 * layout.
 */
package com.soldatix.xosochemgio.soicauxoso;

import android.app.Activity;
import android.os.Bundle;

public class KetQua_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ketqua_activity);
    }

}
