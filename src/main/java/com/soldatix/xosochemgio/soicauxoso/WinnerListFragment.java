/*
 * Lists recent prize winners from XosoController.getListPlayXosoHitRecently, ten at a time,
 * loading more as the user pulls up. onActivityCreated loads page 1 and builds the StatsAdapter
 * over winners. loadNextPage increments page and appends to that same list, so it needs the first
 * load to have set the adapter. Parsing also writes the response date and the first record's
 * chosen number into the header views.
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
import android.widget.ListView;
import android.widget.TextView;

import com.melsavio.controller.XosoController;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.library.api.ApiCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.StatsAdapter;
import model.TextRecord;

public final class WinnerListFragment extends Fragment {

	private PullToRefreshListView listView;
	private StatsAdapter adapter;
	private XosoController controller = new XosoController();
	private ArrayList<TextRecord> winners = new ArrayList<TextRecord>();
	ProgressDialog progressDialog;
	/**
	 * The last page requested; the first load uses 1, and each pull-up moves it on by one before
	 * its request.
	 */
	private int page = 1;
	private int pageSize = 10;
	private TextView dateView;
	private TextView numberView;
	LinearLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_dstt, container, false);
		listView = (PullToRefreshListView) v.findViewById(R.id.lv_dstt);
		// Only pulling up is enabled; the pull-down callback does nothing.
		listView.setMode(Mode.PULL_UP_TO_REFRESH);
		layout = (LinearLayout) v.findViewById(R.id.layout_dstt);
		dateView = (TextView) v.findViewById(R.id.txt_dstt_ngay);
		numberView = (TextView) v.findViewById(R.id.txt_dstt_so);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNextPage();
			}

		});
		return v;
	}

	protected void loadNextPage() {
		page++;
		controller.getListPlayXosoHitRecently(page, pageSize,
				new ApiCallback() {

					@Override
					public void onResult(Object respond) {
						// The dialog is created in onPrepare, which must run before this result
						// arrives.
						progressDialog.dismiss();
						JSONObject json = (JSONObject) respond;
						ArrayList<TextRecord> tmp = new ArrayList<TextRecord>();
						try {
							// On a parse error tmp stays empty and nothing is appended, but the
							// refresh indicator still ends.
							tmp = parseWinners(json);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						for (int i = 0; i < tmp.size(); i++) {
							winners.add(tmp.get(i));
						}
						// winners is the list the adapter was built with, so appending in place
						// and notifying is enough to show the new rows.
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The result replaces winners outright rather than appending to it.
		controller.getListPlayXosoHitRecently(page, pageSize, new ApiCallback() {

			@Override
			public void onResult(Object respond) {
				JSONObject json = (JSONObject) respond;
				try {
					winners = parseWinners(json);
					if (winners.size() == 0) {
						listView.setVisibility(View.GONE);
						TextView view = new TextView(getActivity());
						view.setText("Không có thánh nào trúng thưởng, chán thế !\n"
								+ " Bạn chơi chưa? chúc bạn sớm hóa Thánh.");
						view.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						view.setTextColor(Color.BLACK);
						view.setGravity(Gravity.CENTER);
						layout.addView(view);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Built outside the try, so an adapter is attached even when parsing failed, over
				// whatever winners then holds.
				adapter = new StatsAdapter(getActivity(), winners);
				listView.setAdapter(adapter);
			}

			@Override
			public void onPrepare() {

			}
		});
	}

	/**
	 * An instance method because it updates dateView and numberView, so it needs the views set up
	 * in onCreateView. Every page, including appended ones, rewrites both headers. Each "data"
	 * object yields a TextRecord from Name, Avatar, NumberChoose and Money, and a missing field
	 * throws.
	 */
	protected ArrayList<TextRecord> parseWinners(JSONObject json)
			throws JSONException {
		ArrayList<TextRecord> tmp = new ArrayList<TextRecord>();
		JSONArray a = json.getJSONArray("data");
		String date = json.getString("date");
		dateView.setText(date);
		for (int i = 0; i < a.length(); i++) {
			JSONObject obj = a.getJSONObject(i);
			String name = obj.getString("Name");
			String avatar = obj.getString("Avatar");
			String content = obj.getString("NumberChoose");
			// Only the first record's number goes into the header; for later records the number is
			// only stored in the record.
			if (i == 0) {
				numberView.setText(content);
			}
			int value = obj.getInt("Money");
			TextRecord record = new TextRecord(name, avatar, content, value);
			tmp.add(record);
		}
		return tmp;
	}

}
