/*
 * Builds a six-entry menu grid and, when an entry is tapped, swaps the matching fragment into the
 * content frame. On a fresh start it shows the results screen and, if the launching intent carries
 * a "popup" with a title or content, an alert built from it. The click listener hands the
 * adapter's item id to showScreen, whose switch expects ids 0 to 5.
 */
package com.soldatix.xosochemgio.soicauxoso;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import adapter.MenuAdapter;
import model.IntTriple;
import model.Popup;

/**
 * The main screen: a menu of the app's screens above the frame that shows the chosen one. It
 * opens on the results, with the popup SplashScreen hands it when that has a title or content.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Each IntTriple's first value is the id showScreen's switch matches, followed by the
		// entry's label and icon resources; a new entry needs a matching case there or it opens
		// the results screen.
		ArrayList<IntTriple> menu = new ArrayList<IntTriple>();
		menu.add(new IntTriple(0, R.string.menu_ketqua, R.drawable.menu_ketqua));
		menu.add(new IntTriple(1, R.string.menu_chemgio, R.drawable.menu_chemgio));
		menu.add(new IntTriple(2, R.string.menu_dudoan, R.drawable.menu_dudoan));
		menu.add(new IntTriple(3, R.string.menu_uytin, R.drawable.menu_uytin));
		menu.add(new IntTriple(4, R.string.menu_trungthuong, R.drawable.menu_trungthuong));
		menu.add(new IntTriple(5, R.string.menu_choi, R.drawable.menu_choi));
		GridView menuView = (GridView) findViewById(R.id.gv_menu);
		menuView.setAdapter(new MenuAdapter(this, menu));
		menuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's id for the tapped row, not its position, chooses the screen; any
				// id other than 1 to 5 lands on the results screen.
				showScreen((int) id);
			}
		});
		// Only on a first creation: after a restore the fragment manager brings the shown fragment
		// back itself, and the intent still holds the popup, so repeating these steps would
		// replace the screen and show the popup again.
		if (savedInstanceState == null) {
			showScreen(0);
			showPopup((Popup) getIntent().getSerializableExtra("popup"));
		}
	}

	private void showPopup(Popup popup) {
		// No dialog for a missing popup, or one whose title and content are both empty, such as
		// the all-empty popup the test server's config holds.
		if (popup == null || (TextUtils.isEmpty(popup.getTitle()) && TextUtils.isEmpty(popup.getContent()))) {
			return;
		}
		// Final so the click listener below can capture it.
		final String url = popup.getUrl();
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
		.setTitle(popup.getTitle())
		.setMessage(popup.getContent())
		.setNegativeButton(R.string.bo_qua, null);
		// The positive button is added only for a non-empty url; otherwise the dialog has just the
		// negative button, whose null listener only dismisses it.
		if (!TextUtils.isEmpty(url)) {
			builder.setPositiveButton("Xem", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}
		builder.show();
	}

	private void showScreen(int id) {
		Fragment fragment;
		// Case 0 goes through default, as does any unknown id.
		switch (id) {
		case 1:
			fragment = new CommentFragment();
			break;
		case 2:
			fragment = new PredictionFragment();
			break;
		case 3:
			fragment = new ReputationFragment();
			break;
		case 4:
			fragment = new WinnerListFragment();
			break;
		case 5:
			fragment = new ShareCodeFragment();
			break;
		default:
			fragment = new ResultTabsFragment();
		}
		// Replace drops whatever fragment is in content_frame; commit is asynchronous, so the new
		// screen is there only once the main looper runs, which is why the tests idle it after
		// each click.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}
}
