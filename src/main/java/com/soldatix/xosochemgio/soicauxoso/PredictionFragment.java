/*
 * Shows a paged ranking of players, each with a name, avatar and hit count, fetched from
 * XosoController.getListTopPlayXoso for a date range held as "dd/MM/yyyy" strings in fromDate and
 * toDate. onAttach sets the range to the last seven days. onActivityCreated wires the date pickers
 * and the view button, then loads page 1 into a fresh adapter. loadMore appends later pages to the
 * items list that the adapter shows. The view button clears that list and restarts paging through
 * loadMore, so the first load must have created the adapter before either path calls
 * notifyDataSetChanged.
 */
package com.soldatix.xosochemgio.soicauxoso;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavio.controller.XosoController;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.library.api.ApiCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.TopAdapter;
import model.LabeledValue;

public final class PredictionFragment extends Fragment {

	private TextView fromDateView;
	private TextView toDateView;
	private ImageView fromDateIcon;
	private ImageView toDateIcon;
	PullToRefreshListView listView;
	private XosoController controller = new XosoController();
	ArrayList<LabeledValue> items = new ArrayList<LabeledValue>();
	private Button viewButton;
	private TopAdapter adapter;
	/**
	 * The last page number requested. loadMore increments it before each request, so the view
	 * button sets it to 0 to make its next request page 1.
	 */
	int page = 1;
	private int pageSize = 10;
	ProgressDialog progressDialog;
	LinearLayout layout;
	TextView emptyView;
	/**
	 * Both dates are "dd/MM/yyyy" strings that go straight to the API, and the view button parses
	 * them back with the same pattern.
	 */
	String fromDate = "";
	String toDate = "";
	/**
	 * Holds the moment the fragment was attached; it caps the date pickers so no later day can be
	 * chosen.
	 */
	Calendar calendar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		calendar = Calendar.getInstance(TimeZone.getDefault());
		// A second calendar moved back seven days gives the default start, so the first load
		// covers the past week ending today.
		Calendar weekAgo = Calendar.getInstance(TimeZone.getDefault());
		weekAgo.add(Calendar.DAY_OF_MONTH, -7);

		toDate = formatDate(calendar);
		fromDate = formatDate(weekAgo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_top, container, false);
		((TextView) v.findViewById(R.id.txt_top_name)).setText("Thánh Dự Đoán");
		fromDateView = (TextView) v.findViewById(R.id.txt_date_from);
		toDateView = (TextView) v.findViewById(R.id.txt_date_to);
		fromDateIcon = (ImageView) v.findViewById(R.id.img_date_from);
		toDateIcon = (ImageView) v.findViewById(R.id.img_date_to);
		listView = (PullToRefreshListView) v.findViewById(R.id.lv_top);
		viewButton = (Button) v.findViewById(R.id.btn_top_xem);
		// Only pulling up is enabled, and it triggers loadMore; the pull-down callback does
		// nothing.
		listView.setMode(Mode.PULL_UP_TO_REFRESH);
		layout = (LinearLayout) v.findViewById(R.id.layout_list_top);
		((TextView) v.findViewById(R.id.txt_top_content)).setText("Dự Đoán");
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();

			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fromDateView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker(1);
			}
		});
		fromDateIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker(1);
			}
		});
		toDateView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker(2);
			}
		});
		toDateIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker(2);
			}
		});
		viewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy");

					java.util.Date startDate = dfDate.parse(fromDate);
					java.util.Date endDate = dfDate.parse(toDate);
					// Equal dates are rejected too, so the start must be at least one day before
					// the end.
					if (startDate.after(endDate) || startDate.equals(endDate)) {
						Toast.makeText(
								getActivity(),
								" Ngày bắt đầu cần nhỏ hơn ngày kết thúc, bạn vui lòng chọn lại !",
								Toast.LENGTH_SHORT).show();
					} else {
						// Clearing keeps the same list object the adapter was built on, so the
						// page that loadMore appends shows through notifyDataSetChanged.
						items.clear();
						// emptyView exists only after showEmpty has run; the catch covers the case
						// where it is still null.
						try {
							emptyView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						} catch (Exception e) {
						}

						// Set to 0 because loadMore increments first, so this request asks for
						// page 1.
						page = 0;
						loadMore();

					}
				} catch (ParseException e) {

					e.printStackTrace();
				}

			}
		});

		// The first load uses the default week and page 1. Unlike loadMore it shows no progress
		// dialog, and it builds the adapter.
		controller.getListTopPlayXoso(fromDate, toDate, page, pageSize,
				new ApiCallback() {

					@Override
					public void onResult(Object respond) {
						fromDateView.setText(fromDate);
						toDateView.setText(toDate);
						JSONObject json = (JSONObject) respond;

						try {
							// The parsed list replaces items, and the adapter below is bound to
							// that new list, which later clears and appends change in place. If
							// parsing throws, items keeps its previous contents.
							items = parseResult(json);
							if (items.size() == 0) {
								showEmpty();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter = new TopAdapter(getActivity(), items);
						listView.setAdapter(adapter);

					}

					@Override
					public void onPrepare() {

					}
				});
	}

	/**
	 * Hides the list and adds a new centred message view into layout. Each call adds another view
	 * and keeps only the latest one in emptyView.
	 */
	protected void showEmpty() {
		listView.setVisibility(View.GONE);
		emptyView = new TextView(getActivity());
		emptyView.setText("Không có thánh dự đoán nào, chán thế !\n"
				+ " Bạn chơi chưa? chúc bạn sớm hóa Thánh.");
		emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		emptyView.setTextColor(Color.BLACK);
		emptyView.setGravity(Gravity.CENTER);
		layout.addView(emptyView);
	}

	/**
	 * type 1 writes the chosen day into fromDate and any other value writes it into toDate;
	 * nothing is fetched until the view button is pressed.
	 */
	protected void showDatePicker(final int type) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().getAttributes().gravity = Gravity.LEFT
				| Gravity.TOP;
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// This later call sets the window gravity to centre, overriding the left/top gravity
		// written into the attributes above.
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(R.layout.popup_select_date);
		final DatePicker datePicker = (DatePicker) dialog
				.findViewById(R.id.dp_select_kq);
		datePicker.setMaxDate(calendar.getTimeInMillis());
		Button ok = (Button) dialog.findViewById(R.id.btn_date_xemkq);
		ok.setText("Chọn");
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String date = "";
				int day = datePicker.getDayOfMonth();
				// Day and month are zero-padded to two digits to match the "dd/MM/yyyy" pattern
				// the view button parses; getMonth is zero-based, hence the +1 below.
				if (day < 10) {
					date = "0" + day;
				} else {
					date = day + "";
				}

				int month = datePicker.getMonth() + 1;
				String monthS = "";
				if (month < 10) {
					monthS = "0" + month;
				} else {
					monthS = month + "";
				}
				int year = datePicker.getYear();
				if (type == 1) {
					fromDate = date + "/" + monthS + "/" + year;
					fromDateView.setText(fromDate);
				} else {
					toDate = date + "/" + monthS + "/" + year;
					toDateView.setText(toDate);
				}

			}
		});
		dialog.show();
	}

	/**
	 * Requests the next page and appends its records to items. onPrepare shows a progress dialog
	 * that onResult dismisses, so onPrepare must run first.
	 */
	protected void loadMore() {
		page++;
		controller.getListTopPlayXoso(fromDate, toDate, page, pageSize,
				new ApiCallback() {

					@Override
					public void onResult(Object respond) {
						progressDialog.dismiss();
						fromDateView.setText(fromDate);
						toDateView.setText(toDate);
						JSONObject json = (JSONObject) respond;
						ArrayList<LabeledValue> tmp = new ArrayList<LabeledValue>();
						try {
							// If parsing throws, tmp stays empty and nothing is appended, but the
							// refresh indicator is still ended below.
							tmp = parseResult(json);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						for (int i = 0; i < tmp.size(); i++) {
							items.add(tmp.get(i));
						}
						adapter.notifyDataSetChanged();
						// getCount covers all the items gathered so far, so the empty message
						// appears only when no page has returned any records.
						if (adapter.getCount() == 0) {
							showEmpty();
						} else {
							try {
								emptyView.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							} catch (Exception e) {
							}
						}

						// Ends the pull-to-refresh indicator started by the pull-up gesture.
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

	/**
	 * Turns each object in the "data" array into a LabeledValue from its Name, Avatar and CountHit
	 * fields. A missing field in any object throws and discards the whole page.
	 */
	static ArrayList<LabeledValue> parseResult(JSONObject json)
			throws JSONException {
		ArrayList<LabeledValue> tmp = new ArrayList<LabeledValue>();
		JSONArray a = json.getJSONArray("data");
		for (int i = 0; i < a.length(); i++) {
			JSONObject obj = a.getJSONObject(i);
			String name = obj.getString("Name");
			String avatar = obj.getString("Avatar");
			int value = obj.getInt("CountHit");
			LabeledValue record = new LabeledValue(name, avatar, value);
			tmp.add(record);
		}
		return tmp;
	}

	/**
	 * Formats a calendar as "dd/MM/yyyy" with zero padding. For example, day 5 with Calendar.MONTH
	 * 2 gives "05/03/" followed by the year.
	 */
	private static String formatDate(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);

		int month = calendar.get(Calendar.MONTH) + 1;
		String monthS = "";
		if (month < 10) {
			monthS = "0" + month;
		} else {
			monthS = month + "";
		}

		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String date = "";
		if (day < 10) {
			date = "0" + day;
		} else {
			date = day + "";
		}

		return (date + "/" + monthS + "/" + year);
	}

}
