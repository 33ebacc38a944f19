/*
 * Shows one day's lottery results for region code 3 as a grid, with one row per prize level and
 * one column per province. onCreateView inflates the layout, binds the date icon and the date text
 * to a picker dialog, and loads the day stored in southDate. Each load clears the table and calls
 * XosoController, and the callback hands the JSON to showResults, which draws 10 rows. Spinner
 * display follows the static visibleRegion shared with the other region fragments. This one writes
 * 2 when its tab becomes visible and 4 in onStop.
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

public final class SouthResultFragment extends Fragment {

	/**
	 * Cleared by every load and filled with one TableRow per prize level.
	 */
	TableLayout resultTable;
	/**
	 * Shows the date. A picker choice writes it, and the Date field of the response then
	 * overwrites it.
	 */
	TextView dateText;
	private ImageView dateButton;
	private ImageView titleIcon;
	private boolean active = true;
	private XosoController apiController = new XosoController();
	String regionName = "Miền Nam";
	/**
	 * Holds the TotalIsFull value of the last parsed response, and is 1 before any.
	 */
	private int totalIsFull = 1;
	/**
	 * Assigned in onPrepare only when visibleRegion is 2, and dismissed in onResult when not null.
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

		// Not attached here, since the fragment manager places the returned view in the container.
		final View rootView = inflater.inflate(
				R.layout.mfragment_ketqua2, container,
				false);
		resultTable = (TableLayout) rootView
				.findViewById(R.id.tb_kq);
		dateText = (TextView) rootView.findViewById(R.id.txt_date);
		dateButton = (ImageView) rootView.findViewById(R.id.img_date);
		// Read from the activity's layout rather than from rootView.
		titleIcon = (ImageView) getActivity()
				.findViewById(R.id.img_icon_title);

		// The icon opens a date picker dialog. Its confirm button formats the pick as dd/MM/yyyy,
		// shows it, and reloads the table.
		dateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(getActivity());
				WindowManager.LayoutParams params = dialog.getWindow()
						.getAttributes();
				params.gravity = Gravity.TOP | Gravity.LEFT;
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				// Setting the window gravity here overrides the TOP|LEFT value put into params, so
				// the dialog is centered.
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setContentView(R.layout.popup_select_date);
				final DatePicker picker = (DatePicker) dialog
						.findViewById(R.id.dp_select_kq);
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				Date date;
				try {
					// A successful parse presets the picker to the stored day. Otherwise it keeps
					// its default day and no upper limit.
					date = dateFormat
							.parse(MyUtil.ImageLoaderHelper.southDate);
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					picker.updateDate(c.get(Calendar.YEAR),
							c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
					// Caps the picker so it cannot go past the stored date.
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
								// Adds a leading zero below 10: day 9 becomes 09, while day 30
								// stays 30.
								if (d < 10) {
									day = "0" + d;
								} else {
									day += d;
								}
								// The picker's month is 0-based, so index 11 becomes 12 and is
								// left unpadded.
								int m = picker.getMonth() + 1;
								String month = "";
								if (m < 10) {
									month = "0" + m;
								} else {
									month += m;
								}
								int year = picker.getYear();

								// Example: day 9, month index 11 and year Y give 09/12/Y.
								String date = day + "/" + month + "/" + year;
								dateText.setText(date);
								loadResults(date);
							}
						});
				dialog.show();

			}
		});

		// The date text brings up the same kind of picker dialog, preset to and capped at
		// southDate.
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
							.parse(MyUtil.ImageLoaderHelper.southDate);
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

		// The first load uses the dd/MM/yyyy string in MyUtil.ImageLoaderHelper.southDate. The picker
		// is also preset to that value and capped at it.
		loadResults(MyUtil.ImageLoaderHelper.southDate);
		return rootView;
	}

	/**
	 * Empties the grid and requests region code 3 for a dd/MM/yyyy date. onPrepare may open a
	 * spinner, and onResult draws the response.
	 */
	protected void loadResults(final String date) {
		resultTable.removeAllViews();
		apiController.getResultXosoArea(3, date, new ApiCallback() {

			@Override
			public void onResult(Object result) {

				// The unchecked cast requires the controller to return a JSONObject.
				JSONObject response = (JSONObject) result;
				// Draws only while the fragment is attached, because getActivity() returns null
				// after detach and showResults needs a context for every view it creates.
				if (getActivity() != null) {
					showResults(response);
				}
				// the dialog is only created while this tab is the visible one
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onPrepare() {

				// The three region fragments share visibleRegion. This one shows the spinner only
				// at 2, the value its setUserVisibleHint writes; the other region fragments test 0
				// and 1.
				int visibleRegion = MyUtil.ImageLoaderHelper.visibleRegion;
				if (visibleRegion == 2) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setIndeterminate(true);
					progressDialog
							.setMessage("Đang tải...");
					progressDialog.show();
				}
			}
		});
	}

	/**
	 * Builds 10 rows from the data array, one object per province. Row 0 holds the names, row 1
	 * the special prize from Prize0, and rows 2 to 9 prizes 1 to 8 from Prize1 to Prize8.
	 */
	protected void showResults(JSONObject response) {

		try {
			// Throws before any row exists if TotalIsFull is absent, leaving the grid empty.
			this.totalIsFull = response.getInt("TotalIsFull");
			JSONArray array = response.getJSONArray("data");
			List<JSONObject> provinceData = new ArrayList<JSONObject>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject data = array.getJSONObject(i);
				// Each entry replaces the date text, so the last province's Date is shown. An
				// empty array keeps the earlier text.
				dateText.setText(data.getString("Date"));
				provinceData.add(data);
			}
			// create table android
			for (int i = 0; i < 10; i++) {
				// Each row starts with its label cell, even when there are no provinces.
				TableRow tRow = new TableRow(getActivity());
				// One label column plus one per province: four provinces make j run from 0 to 4.
				for (int j = 0; j < provinceData.size() + 1; j++) {
					TextView textV = new TextView(getActivity());
					textV.setPadding(5, 5, 5, 5);
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					if (i == 0) {
						if (j == 0) {
							textV.setText("Giải");
							// At weight 0.5 against 1 per province, the label column gets 0.5 of
							// 4.5 of the width with four provinces.
							lp.weight = 0.5f;
						} else {
							JSONObject proviceName = provinceData.get(j - 1);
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
							// The key is Prize(i-1): row 1 reads Prize0 and row 9 reads Prize8.
							String numberNode = "Prize" + (i - 1);
							JSONObject number = provinceData.get(j - 1);
							// Values go through Html.fromHtml, so any markup in a prize string is
							// rendered.
							textV
									.setText(Html.fromHtml(number
											.getString(numberNode)
											+ ""));
						}
					}
					// Even rows are gray and odd rows gray2, which puts header row 0 in gray.
					if (i % 2 == 0) {
						textV.setBackgroundResource(R.color.gray); // set background
															// gird
					} else {
						textV.setBackgroundResource(R.color.gray2);
					}
					// The special prize row is red, and every other row is black.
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
			// On a missing key the build stops, and rows added so far remain.
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resetting here, rather than in onDestroy, writes 4 as soon as the fragment stops. 4
		// matches none of the codes 0, 1 and 2.
		active = false;
		MyUtil.ImageLoaderHelper.visibleRegion = 4;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A false hint leaves visibleRegion untouched.
		if (isVisibleToUser) {
			MyUtil.ImageLoaderHelper.visibleRegion = 2;
		}
	}
}
