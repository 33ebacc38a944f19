/*
 * Shows one day's lottery results for region code 1 as a grid, with one row per prize level and
 * one column per province. onCreateView inflates the layout, lets the date icon or the date text
 * open a picker dialog, and loads the date in northDate. loadResults clears the table and asks
 * XosoController for the data, and its callback passes the JSON to showResults, which builds 9
 * rows. The static visibleRegion in MyUtil.ImageLoaderHelper is shared with the other region
 * fragments. This fragment sets it to 0 when shown and to 4 on destroy, and a load opens a spinner
 * only while it reads 0.
 */
package com.soldatix.xosochemgio.soicauxoso;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.melsavio.controller.XosoController;
import com.library.api.ApiCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NorthResultFragment extends Fragment {
	/**
	 * Emptied at the start of every load and refilled row by row in showResults.
	 */
	TableLayout resultTable;
	/**
	 * Holds the shown date. A picker choice sets it first, and the response's Date field then
	 * replaces it.
	 */
	TextView dateText;
	private ImageView dateButton;
	private ImageView titleIcon;
	 /**
	  * Set false in onDestroy. onResult draws only while it is true.
	  */
	 boolean active = true;
	private XosoController apiController = new XosoController();
	String regionName = "Miền Bắc";
	/**
	 * Set only when onPrepare runs with this tab visible, and dismissed when the result arrives.
	 */
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

		@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container.
		final View rootView = inflater.inflate(
				R.layout.mfragment_ketqua2, container,
				false);
		resultTable = (TableLayout) rootView
				.findViewById(R.id.tb_kq);
		dateText = (TextView) rootView.findViewById(R.id.txt_date);
		dateButton = (ImageView) rootView.findViewById(R.id.img_date);
		// Found in the activity's layout rather than in rootView.
		titleIcon = (ImageView) getActivity()
				.findViewById(R.id.img_icon_title);

		// The date icon opens a picker dialog. Confirming turns the picked day into dd/MM/yyyy
		// text and reloads the grid for it.
		dateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(getActivity());
				WindowManager.LayoutParams params = dialog.getWindow()
						.getAttributes();
				params.gravity = Gravity.TOP | Gravity.LEFT;
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				// This setGravity call replaces the TOP|LEFT value written to params, so the
				// dialog shows centered.
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setContentView(R.layout.popup_select_date);
				final DatePicker picker = (DatePicker) dialog
						.findViewById(R.id.dp_select_kq);
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				Date date;
				try {
					// On a successful parse the picker jumps to the stored day. A string not in
					// dd/MM/yyyy form leaves the picker on its default day with no upper limit.
					date = dateFormat
							.parse(MyUtil.ImageLoaderHelper.northDate);
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					picker.updateDate(c.get(Calendar.YEAR),
							c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
					// Days after the stored date cannot be picked.
					picker.setMaxDate(c.getTimeInMillis());
				} catch (android.net.ParseException e) {

				} catch (ParseException e) {
					e.printStackTrace();
				}
				((Button) dialog.findViewById(R.id.btn_date_xemkq))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								dialog.dismiss();
								resultTable.removeAllViews();
								int d = picker.getDayOfMonth();
								String day = "";
								// Single-digit days get a leading zero: day 4 gives 04, while day
								// 21 stays 21.
								if (d < 10) {
									day = "0" + d;
								} else {
									day += d;
								}
								// getMonth counts from 0, so index 0 becomes month 01 after the +1
								// and the padding below.
								int m = picker.getMonth() + 1;
								String month = "";
								if (m < 10) {
									month = "0" + m;
								} else {
									month += m;
								}
								int year = picker.getYear();

								// Example: day 4, month index 0 and year Y give 04/01/Y.
								String date = day + "/" + month + "/" + year;
								dateText.setText(date);
								loadResults(date);
							}
						});
				dialog.show();

			}
		});

		// The date text opens the same kind of picker dialog as the icon, preset to and capped at
		// northDate.
		dateText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(getActivity());
				WindowManager.LayoutParams params = dialog.getWindow()
						.getAttributes();
				params.gravity = Gravity.TOP | Gravity.LEFT;
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setContentView(R.layout.popup_select_date);
				final DatePicker picker = (DatePicker) dialog
						.findViewById(R.id.dp_select_kq);
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				Date date;
				try {
					date = dateFormat
							.parse(MyUtil.ImageLoaderHelper.northDate);
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					picker.updateDate(c.get(Calendar.YEAR),
							c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
					picker.setMaxDate(c.getTimeInMillis());
				} catch (android.net.ParseException e) {

				} catch (ParseException e) {
					e.printStackTrace();
				}
				((Button) dialog.findViewById(R.id.btn_date_xemkq))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								dialog.dismiss();
								resultTable.removeAllViews();
								int d = picker.getDayOfMonth();
								String day = "";
								if (d < 10) {
									day = "0" + d;
								} else {
									day += d;
								}
								int m = picker.getMonth() + 1;
								String month = "";
								if (m < 10) {
									month = "0" + m;
								} else {
									month += m;
								}
								int year = picker.getYear();

								String date = day + "/" + month + "/" + year;
								dateText.setText(date);
								loadResults(date);
							}
						});
				dialog.show();
			}
		});

		// The first load uses the dd/MM/yyyy string held in MyUtil.ImageLoaderHelper.northDate.
		// The date picker is also preset to that value and capped at it.
		loadResults(MyUtil.ImageLoaderHelper.northDate);
		return rootView;
	}

	/**
	 * Clears the grid and requests region code 1 for the dd/MM/yyyy date. The callback's onPrepare
	 * may open a spinner, and onResult draws the response.
	 */
	protected void loadResults(final String date) {
		resultTable.removeAllViews();
		apiController.getResultXosoArea(1, date, new ApiCallback() {

			@Override
			public void onResult(Object result) {

				// Cast without a check, so the controller has to return a JSONObject.
				JSONObject response = (JSONObject) result;
				if (active) {
					showResults(response);
				}
				// the dialog is only created while this tab is the visible one
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onPrepare() {
				// All three region fragments share visibleRegion. This one shows the spinner only
				// at 0, which setUserVisibleHint writes when this tab becomes visible. The other
				// region fragments use 1 and 2, and 4 matches none of them.
				int visibleRegion = MyUtil.ImageLoaderHelper.visibleRegion;
				if (visibleRegion == 0) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setIndeterminate(true);
					progressDialog.setMessage("Đang tải...");
					progressDialog.show();
				}
			}
		});
	}

	/**
	 * Turns the data array, one object per province, into 9 rows: province names in row 0, the
	 * special prize from Prize0 in row 1, and prizes 1 to 7 from Prize1 to Prize7 in rows 2 to 8.
	 */
	protected void showResults(JSONObject response) {

		try {
			JSONArray array = response.getJSONArray("data");
			List<JSONObject> proviceData = new ArrayList<JSONObject>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject data = array.getJSONObject(i);
				// Every province writes its Date, so the last one wins. With an empty array the
				// text keeps the picked or initial date.
				dateText.setText(data.getString("Date"));
				proviceData.add(data);
			}
			// create table android
			for (int i = 0; i < 9; i++) {
				// Each of the 9 rows gets the label cell even when no provinces came back.
				TableRow tRow = new TableRow(getActivity());
				// Column 0 is the label and columns 1 onward are provinces, so two provinces give
				// j from 0 to 2.
				for (int j = 0; j < proviceData.size() + 1; j++) {
					TextView textV = new TextView(getActivity());
					textV.setPadding(5, 5, 5, 5);
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					if (i == 0) {
						if (j == 0) {
							textV.setText("Giải");
							// The label weight of 0.5 against 1 per province gives it 0.5 of 2.5
							// of the width with two provinces.
							lp.weight = 0.5f;
						} else {
							JSONObject proviceName = proviceData.get(j - 1);
							textV.setText(proviceName.getString("ProvinName"));
							lp.weight = 1f;
						}
					} else {
						if (j == 0) {
							lp.weight = 0.5f;
							if (i == 1) {
								textV.setText("Giải ĐB");
							} else {
								textV.setText("Giải " + (i - 1));
							}
						} else {
							lp.weight = 1f;

							// Row i maps to key Prize(i-1), so row 1 reads Prize0 and row 8 reads
							// Prize7.
							String numberNode = "Prize" + (i - 1);
							JSONObject number = proviceData.get(j - 1);
							// Html.fromHtml renders any markup inside the prize value.
							textV
									.setText(Html.fromHtml(number
											.getString(numberNode)
											+ ""));
						}
					}
					// Rows alternate gray on even indexes and gray2 on odd ones, so header row 0
					// is gray.
					if (i % 2 == 0) {
						textV.setBackgroundResource(R.color.gray); // set background
															// gird
					} else {
						textV.setBackgroundResource(R.color.gray2);
					}
					// Red marks the special prize row. Every other row is black.
					if (i == 1) {
						textV.setTextColor(Color.RED);
					} else {
						textV.setTextColor(Color.BLACK);
					}
					textV.setTextSize(15);
					textV.setGravity(Gravity.CENTER);
					textV.setLayoutParams(lp);
					tRow.addView(textV);
					TextView textLine = new TextView(getActivity());
					textLine.setBackgroundColor(Color.BLACK);
					textLine.setWidth(1);
				}
				resultTable.addView(tRow, new TableLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		} catch (JSONException e) {
			// A missing key ends the build at that cell, and rows already added stay in the table.
			e.printStackTrace();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Only a true hint writes the code, so hiding this tab leaves the value as it is.
			MyUtil.ImageLoaderHelper.visibleRegion = 0;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops onResult from drawing any response that arrives later.
		active = false;
		// 4 is a value none of the region fragments tests for, so no spinner opens until a tab
		// sets its own code.
		MyUtil.ImageLoaderHelper.visibleRegion = 4;
	}
}
