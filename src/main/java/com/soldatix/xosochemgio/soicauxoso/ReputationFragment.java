/*
 * Loads a single, unpaged list of players ranked by reputation score through
 * XosoController.getListTopReputation and shows it with TopAdapter in the shared top-list layout.
 * The date selector of that layout is hidden, and onActivityCreated starts the only request.
 * onPrepare creates the progress dialog that onResult then dismisses. When the response holds no
 * records, the list is replaced by a centred message.
 */
package com.soldatix.xosochemgio.soicauxoso;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsavio.controller.XosoController;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.library.api.ApiCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.TopAdapter;
import model.LabeledValue;

public final class ReputationFragment extends Fragment {
	private PullToRefreshListView listView;
	private TopAdapter adapter;
	private ArrayList<LabeledValue> items = new ArrayList<LabeledValue>();
	private XosoController controller = new XosoController();
	ProgressDialog progressDialog;
	LinearLayout layout;
	View dayLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_top, container, false);
		((TextView) v.findViewById(R.id.txt_top_name))
				.setText("Thánh Uy Tín");
		dayLayout = v.findViewById(R.id.layout_select_day);
		// No date range applies to this ranking, so the selector row is hidden.
		dayLayout.setVisibility(View.GONE);
		listView = (PullToRefreshListView) v.findViewById(R.id.lv_top);
		layout = (LinearLayout) v.findViewById(R.id.layout_list_top);
		((TextView) v.findViewById(R.id.txt_top_content))
				.setText("Uy Tín");
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		controller.getListTopReputation(new ApiCallback() {

			@Override
			public void onResult(Object respond) {
				// Depends on onPrepare having run before the result, because that is where the
				// dialog is created.
				progressDialog.dismiss();
				JSONObject json = (JSONObject) respond;

				try {
					// If parsing throws, control jumps to the catch and no adapter is attached, so
					// the list stays blank.
					items = parseReputation(json);

					if (items.size() == 0) {
						listView.setVisibility(View.GONE);
						TextView view = new TextView(getActivity());
						view.setText("Không có thánh uy tín nào, chán thế !\n"
								+ " Bạn chơi chưa? chúc bạn sớm hóa Thánh.");
						view.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						view.setTextColor(Color.BLACK);
						view.setGravity(Gravity.CENTER);
						// The message view is added next to the hidden list inside layout; the
						// adapter is still attached to the empty list afterwards.
						layout.addView(view);
					}
					adapter = new TopAdapter(getActivity(), items);
					listView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPrepare() {
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage("Đang tải...");
				progressDialog.show();
			}
		});
	}

	/**
	 * Works like the prediction parser, but each record's value comes from ReputationScore. A
	 * missing field in any object throws, and no list is returned.
	 */
	protected static ArrayList<LabeledValue> parseReputation(JSONObject json)
			throws JSONException {
		ArrayList<LabeledValue> tmp = new ArrayList<LabeledValue>();
		JSONArray a = json.getJSONArray("data");
		for (int i = 0; i < a.length(); i++) {
			JSONObject obj = a.getJSONObject(i);
			String name = obj.getString("Name");
			String avatar = obj.getString("Avatar");
			int value = obj.getInt("ReputationScore");
			LabeledValue record = new LabeledValue(name, avatar, value);
			tmp.add(record);
		}
		return tmp;
	}
}
