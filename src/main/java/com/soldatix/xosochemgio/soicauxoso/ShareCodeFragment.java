/*
 * Lets the user submit today's predicted number together with a phone number and a share code
 * through XosoController.playXosoToday. updateView reads both values from the "MyPre"
 * SharedPreferences and picks one of two states. With neither value saved, the first layout takes
 * all three inputs; otherwise the second layout shows the saved values read-only and only the
 * number is typed. A successful first-state submission is saved by showResult, whose OK button
 * calls updateView again to switch to the second state. Touching the background layout hides the
 * soft keyboard.
 */
package com.soldatix.xosochemgio.soicauxoso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsavio.controller.XosoController;
import com.library.api.ApiCallback;

import MyUtil.ImageLoaderHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareCodeFragment extends Fragment {
	TextView statusText;
	View layoutFirst;
	View layoutSecond;
	View layoutFf;
	View layoutDd;
	private EditText phoneField;
	private EditText shareCodeField;
	private Button sendButton;
	private Button rateButton;
	private Button guideButton;
	private Button tozacoButton;
	EditText phoneInput;
	EditText shareCodeInput;
	EditText numberInput;
	/**
	 * Loaded from preferences by updateView. null means not saved, and only both being null
	 * selects the first state.
	 */
	String shareCode = null;
	String phone = null;
	/**
	 * Last number read from numberInput when a send button is pressed.
	 */
	String number;
	XosoController controller = new XosoController();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_dd, container,
				false);

		this.layoutFirst = view
				.findViewById(R.id.layout_dd_first);
		this.layoutDd = view.findViewById(R.id.layout_dd);
		// Returning false lets the touch continue to normal handling after the keyboard is hidden.
		// Nothing is hidden when no view has focus.
		this.layoutDd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				final View focus = ShareCodeFragment.this.getActivity()
						.getCurrentFocus();
				if (focus != null) {
					((InputMethodManager) ShareCodeFragment.this
							.getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									focus.getWindowToken(), 0);
				}
				return false;
			}
		});
		this.layoutSecond = view
				.findViewById(R.id.layout_dd_second);
		this.layoutFf = view.findViewById(R.id.layout_ff);

		this.sendButton = (Button) view.findViewById(R.id.btn_gui_kq);
		this.phoneInput = (EditText) view.findViewById(R.id.edt_nhap_sdt);
		this.shareCodeInput = (EditText) view.findViewById(R.id.edt_ma_chiase);
		this.numberInput = (EditText) view.findViewById(R.id.edt_so_dd);
		this.phoneField = (EditText) view.findViewById(R.id.edt_sdt);
		this.shareCodeField = (EditText) view.findViewById(R.id.edt_mcs);
		this.statusText = (TextView) view.findViewById(R.id.txt_tttk);
		this.rateButton = (Button) view.findViewById(R.id.btn_danhgia);
		this.guideButton = (Button) view.findViewById(R.id.btn_huong_dan);
		this.tozacoButton = (Button) view.findViewById(R.id.btn_tai_tozaco);

		// Html.fromHtml turns the inline font and bold tags into styled text for the status line.
		final Spanned text = Html
				.fromHtml("Nhập thông tin tài khoản <font color=\"red\"> <b>Tozaco</b></font> để dự đoán trúng thưởng con số may mắn."
						+ "Chọn hướng dẫn để biết thêm chi tiết");
		this.statusText.setText(text);

		this.updateView();

		return view;
	}

	/**
	 * Must run after onCreateView has found all views, since it sets their visibility, text and
	 * listeners. Each call rebinds sendButton's listener for the current state.
	 */
	private void updateView() {
		final SharedPreferences sharePre = this.getActivity()
				.getSharedPreferences("MyPre", Context.MODE_PRIVATE);
		this.shareCode = sharePre.getString("shareCode", null);
		this.phone = sharePre.getString("phone", null);

		// Only both values missing gives the first state. If just one value is stored, the else
		// branch runs.
		if (this.shareCode == null && this.phone == null) {
			// Only the second layout is hidden here; the first layout keeps the visibility the
			// inflated layout gives it.
			this.layoutSecond.setVisibility(View.GONE);

			this.sendButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// These locals shadow the fields, which are null in this state. They are
					// passed to showResult so that the typed values can be saved.
					final String shareCode = ShareCodeFragment.this.shareCodeInput
							.getText().toString();
					final String phone = ShareCodeFragment.this.phoneInput
							.getText().toString();
					ShareCodeFragment.this.number = ShareCodeFragment.this.numberInput
							.getText().toString();
					ShareCodeFragment.this.controller.playXosoToday(
							ImageLoaderHelper.userId, phone, shareCode,
							ShareCodeFragment.this.number, new ApiCallback() {
								@Override
								public void onResult(final Object json) {
									final JSONObject object = (JSONObject) json;
									ShareCodeFragment.this.showResult(object,
											shareCode, phone);
								}

								@Override
								public void onPrepare() {
								}
							});
				}
			});
			// Opens ImageLoaderHelper.tozacoUrl with an ACTION_VIEW intent.
			this.tozacoButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					try {
						ShareCodeFragment.this.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri
										.parse(ImageLoaderHelper.tozacoUrl)));
					} catch (final ActivityNotFoundException anfe) {
						ShareCodeFragment.this
								.startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(ImageLoaderHelper.tozacoUrl)));
					}
				}
			});
			// Shows ImageLoaderHelper.guideText rendered as HTML in a dialog with a single OK
			// button.
			this.guideButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					final AlertDialog alertDialog = new AlertDialog.Builder(
							ShareCodeFragment.this.getActivity()).create();
					alertDialog.setTitle("Hướng Dẫn");
					alertDialog.setMessage(Html
							.fromHtml(ImageLoaderHelper.guideText));
					alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
							"OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog,
										final int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}
			});
		} else {
			// The saved values are shown but disabled so they cannot be edited. Hiding the first
			// layout also covers the switch made after a successful first submission.
			this.layoutSecond.setVisibility(View.VISIBLE);
			this.layoutFirst.setVisibility(View.GONE);
			this.shareCodeField.setText(this.shareCode);
			this.phoneField.setText(this.phone);
			this.shareCodeField.setEnabled(false);
			this.phoneField.setEnabled(false);

			// Sends the saved fields instead of the input fields. The reply is shown directly
			// rather than through showResult, so nothing is saved and the view is not switched.
			this.sendButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					ShareCodeFragment.this.number = ShareCodeFragment.this.numberInput
							.getText().toString();
					ShareCodeFragment.this.controller.playXosoToday(
							ImageLoaderHelper.userId,
							ShareCodeFragment.this.phone,
							ShareCodeFragment.this.shareCode,
							ShareCodeFragment.this.number, new ApiCallback() {

								@Override
								public void onResult(final Object json) {
									final JSONObject object = (JSONObject) json;
									// If "message" is missing, the JSONException is printed and
									// the dialog shows an empty message.
									String message = "";
									try {
										message = object
												.getString("message");
									} catch (final JSONException e) {
										e.printStackTrace();
									}
									final AlertDialog.Builder builder = new AlertDialog.Builder(
											ShareCodeFragment.this.getActivity());

									builder.setTitle("Thông Báo !")
											.setMessage(message)
											.setNeutralButton(
													"OK",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																final DialogInterface dialog,
																final int which) {
															dialog.dismiss();
														}
													}).create().show();
								}

								@Override
								public void onPrepare() {
								}
							});
				}
			});
			// Wired only in this state; it opens ImageLoaderHelper.rateUrl.
			this.rateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					try {
						ShareCodeFragment.this
								.startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(ImageLoaderHelper.rateUrl)));
					} catch (final ActivityNotFoundException anfe) {
						ShareCodeFragment.this.startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(ImageLoaderHelper.rateUrl)));
					}

				}
			});
		}
	}

	/**
	 * Called from the first-state send with the values typed at click time. "message" is read
	 * first, so a missing "code" still leaves the message for the dialog, while a missing
	 * "message" skips the save and shows an empty message.
	 */
	public void showResult(final JSONObject object, final String shareCode,
			final String phone) {
		String message = "";
		try {
			message = object.getString("message");
			// Saves only on code 0 and only while no values are stored, so a later call cannot
			// overwrite saved values.
			if (object.getInt("code") == 0 && this.shareCode == null
					&& this.phone == null) {
				final SharedPreferences sharePre = this.getActivity()
						.getSharedPreferences("MyPre", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = sharePre.edit();
				editor.putString("shareCode", shareCode);
				editor.putString("phone", phone);
				// commit writes synchronously, so the updateView run from the OK button reads the
				// new values.
				editor.commit();
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				ShareCodeFragment.this.getActivity());
		builder.setTitle("Thông Báo !")
				.setMessage(message)
				.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
								// Re-reads preferences after the user closes the dialog. After a
								// save this hides the first layout and shows the second; otherwise
								// the first state is set up again.
								ShareCodeFragment.this.updateView();
							}
						}).create().show();
	}
}
