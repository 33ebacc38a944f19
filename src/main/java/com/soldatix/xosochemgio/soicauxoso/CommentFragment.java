/*
 * Shows a pull-to-refresh list of comments loaded through XosoController, may show a full-screen
 * interstitial ad when the view is created, and offers a dialog for posting a comment with a
 * chosen number. The initial load in onCreateView fills items, records the "fromCommentId"
 * boundary in lastId and currentId, and creates the adapter over displayItems. Pulling down
 * appends another page; pulling up or posting a comment fetches comments after currentId. items
 * takes newer comments at its front and further pages at its end, and displayItems is always its
 * exact reverse, which is what the list shows. Every response goes through parseItems before it is
 * merged.
 */
package com.soldatix.xosochemgio.soicauxoso;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melsavio.controller.XosoController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.library.api.ApiCallback;

import MyUtil.ImageLoaderHelper;
import adapter.ChemGioAdapter;
import model.ChemGioItem;
import tienich360.com.lib.JsonBinder;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public final class CommentFragment extends Fragment {
	private Button commandButton;
	PullToRefreshListView listView;
	ChemGioAdapter adapter;
	XosoController controller = new XosoController();
	InterstitialAd interstitialAd;
	/**
	 * Page requested by the next page load. It starts at 1 for the initial load and is
	 * pre-incremented by each pull-down, so the first pull-down asks for page 2.
	 */
	int pageNumber = 1;
	/**
	 * Set only from the initial response's "fromCommentId". Every later page request passes this
	 * same boundary, so pages stay aligned to the first load.
	 */
	int lastId = 0;
	/**
	 * Boundary for fetching newer comments. It starts equal to lastId and is replaced by each
	 * newer-comments response's "fromCommentId", so each request starts from the boundary the
	 * previous one returned.
	 */
	int currentId = 0;
	/**
	 * Area and province codes sent with page requests; newer-comment requests pass the literal
	 * values 1 and 1.
	 */
	int area = 1;
	int province = 1;
	ArrayList<ChemGioItem> items = new ArrayList<ChemGioItem>();
	/**
	 * Scratch list holding the most recently parsed response before it is merged into items and
	 * displayItems.
	 */
	ArrayList<ChemGioItem> newItems = new ArrayList<ChemGioItem>();
	/**
	 * Reversed copy of items and the list handed to the current adapter. Additions made in place
	 * to this same object appear after notifyDataSetChanged.
	 */
	ArrayList<ChemGioItem> displayItems = new ArrayList<ChemGioItem>();
	ImageView avatarView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_chem_gio,
				container, false);
		// The interstitial is created only when these ImageLoaderHelper values match. Resetting
		// interstitialCount to 0 afterwards keeps later view creations from showing it again,
		// unless randomToShowAdFullNumber is 0.
		if (ImageLoaderHelper.showInterstitial == 1
				&& ImageLoaderHelper.interstitialCount == ImageLoaderHelper.randomToShowAdFullNumber) {
			this.interstitialAd = new InterstitialAd(this.getActivity());
			this.interstitialAd.setAdUnitId(ImageLoaderHelper.bannerFull);

			final AdRequest adRequest = new AdRequest.Builder().build();

			this.interstitialAd.loadAd(adRequest);

			this.interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (CommentFragment.this.interstitialAd.isLoaded()) {
						CommentFragment.this.interstitialAd.show();
					}
				}
			});
			ImageLoaderHelper.interstitialCount = 0;
		}
		this.listView = (PullToRefreshListView) view
				.findViewById(R.id.lv_chemgio);
		this.avatarView = (ImageView) view
				.findViewById(R.id.avatar_chemgio);

		ImageLoaderHelper.displayImage(ImageLoaderHelper.avatar, this.avatarView);

		// BOTH enables pulling from either end, routing to onPullDownToRefresh and
		// onPullUpToRefresh below.
		this.listView.setMode(PullToRefreshBase.Mode.BOTH);
		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Loads the next page of older comments.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pre-increment happens when the request is sent, so pageNumber advances
				// whatever the response turns out to be.
				CommentFragment.this.controller.getListComment(
						ImageLoaderHelper.userId, CommentFragment.this.lastId,
						CommentFragment.this.area, CommentFragment.this.province,
						++CommentFragment.this.pageNumber,
						ImageLoaderHelper.pageLimit, new ApiCallback() {

							@Override
							public void onResult(final Object json) {
								final JSONObject object = (JSONObject) json;
								try {
									CommentFragment.this.newItems = parseItems(object);

									// The page goes on the end of items, and displayItems is then
									// rebuilt reversed, so it appears at the top. Example: items
									// [c5, c4, c3] shown as c3, c4, c5 plus a page [c2, c1] gives
									// items [c5, c4, c3, c2, c1], and the list shows c1 through
									// c5.
									for (int i = 0; i < CommentFragment.this.newItems
											.size(); i++) {

										CommentFragment.this.items
												.add(CommentFragment.this.newItems
														.get(i));
									}

									CommentFragment.this.displayItems = new ArrayList<ChemGioItem>(
											CommentFragment.this.items);

									Collections
											.reverse(CommentFragment.this.displayItems);
									// A new adapter is created and set because displayItems was
									// replaced by a new list object rather than changed in place.
									CommentFragment.this.adapter = new ChemGioAdapter(
											CommentFragment.this
													.getActivity(),
											CommentFragment.this.displayItems);
									CommentFragment.this.listView
											.setAdapter(CommentFragment.this.adapter);
								} catch (final Exception e) {
									e.printStackTrace();
								}
								// Runs after the try block, so the pull animation ends on both
								// success and failure.
								CommentFragment.this.listView.onRefreshComplete();
							}

							@Override
							public void onPrepare() {
							}
						});
			}

			// Loads comments newer than the current one.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				CommentFragment.this.controller.getListNewComment(
						ImageLoaderHelper.userId, CommentFragment.this.currentId,
						1, 1,
						new ApiCallback() {

							@Override
							public void onResult(final Object json) {
								final JSONObject object = (JSONObject) json;
								try {
									// currentId is updated before parsing, so a response that has
									// "fromCommentId" but a bad "data" array still moves the
									// boundary.
									CommentFragment.this.currentId = object
											.getInt("fromCommentId");
									CommentFragment.this.newItems = parseItems(object);

									for (int i = 0; i < CommentFragment.this.newItems
											.size(); i++) {
										// Inserting each item at index 0 of items while appending
										// it to displayItems keeps displayItems the exact reverse
										// of items. Example: items [c5, c4] and displayItems [c4,
										// c5] with new [c6, c7] become [c7, c6, c5, c4] and [c4,
										// c5, c6, c7].
										CommentFragment.this.items.add(0,
												CommentFragment.this.newItems.get(i));
										CommentFragment.this.displayItems
												.add(CommentFragment.this.newItems
														.get(i));
									}

									// Refreshes in place instead of creating an adapter, which
									// relies on an earlier load having built the adapter over this
									// same displayItems object.
									CommentFragment.this.adapter
											.notifyDataSetChanged();
								} catch (final JSONException e) {
									e.printStackTrace();
								} catch (final Exception e) {
									e.printStackTrace();
								}
								CommentFragment.this.listView.onRefreshComplete();
							}

							@Override
							public void onPrepare() {
							}
						});
			}
		});

		this.commandButton = (Button) view
				.findViewById(R.id.btn_write_command);

		// Initial load with pageNumber 1. This is the only place where lastId is set and items is
		// replaced outright.
		this.controller.getListComment(ImageLoaderHelper.userId, this.lastId,
				this.area, this.province, this.pageNumber,
				ImageLoaderHelper.pageLimit, new ApiCallback() {

					@Override
					public void onResult(final Object json) {
						final JSONObject object = (JSONObject) json;
						try {
							// Both boundaries come from the same response value, so the first
							// pull-up asks for comments after the initial page.
							CommentFragment.this.lastId = object
									.getInt("fromCommentId");
							CommentFragment.this.currentId = CommentFragment.this.lastId;
							CommentFragment.this.items = parseItems(object);

							CommentFragment.this.displayItems = new ArrayList<ChemGioItem>(
									CommentFragment.this.items);
							Collections.reverse(CommentFragment.this.displayItems);
							CommentFragment.this.adapter = new ChemGioAdapter(
									CommentFragment.this.getActivity(),
									CommentFragment.this.displayItems);
							CommentFragment.this.listView
									.setAdapter(CommentFragment.this.adapter);

						} catch (final Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onPrepare() {
					}
				});

		this.commandButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Dialog dialog = new Dialog(CommentFragment.this
						.getActivity());
				// Not cancelable, so only the send and cancel buttons close the popup.
				dialog.setCancelable(false);
				// The TOP|LEFT gravity written here is replaced by the setGravity(CENTER) call
				// below, which sets the same window attribute, so the popup ends up centered.
				dialog.getWindow().getAttributes().gravity = Gravity.TOP
						| Gravity.LEFT;
				// Transparent window background, so only what the popup layout draws is visible.
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setContentView(R.layout.popup_chemgio);

				final EditText numberEditText = (EditText) dialog
						.findViewById(R.id.edt_so_du_doan);

				final EditText commentEditText = (EditText) dialog
						.findViewById(R.id.edt_binh_luan);

				final Button sendCommentButton = (Button) dialog
						.findViewById(R.id.btn_gui_binhluan);

				final Button cancelCommentButton = (Button) dialog
						.findViewById(R.id.btn_huy_binhluan);

				// A number from an earlier addComment response is filled in and locked.
				// ImageLoaderHelper.numberChoose must not be null here.
				if (!ImageLoaderHelper.numberChoose.equalsIgnoreCase("")) {
					numberEditText.setText(ImageLoaderHelper.numberChoose);
					numberEditText.setEnabled(false);
				}

				sendCommentButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {
						final String yourNumber = numberEditText.getText()
								.toString();
						final String yourComment = commentEditText.getText()
								.toString();
						// The response's "NumberChoose" is stored in ImageLoaderHelper, where it
						// prefills and locks the number field the next time this dialog opens.
						CommentFragment.this.controller.addComment(
								ImageLoaderHelper.userId,
								"" + yourNumber,
								yourComment,
								new ApiCallback() {

									@Override
									public void onResult(final Object json) {
										final JSONObject object = (JSONObject) json;
										try {
											ImageLoaderHelper.numberChoose = object
													.getString("NumberChoose");
										} catch (final JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onPrepare() {
									}
								});

						// Started in the same click as addComment rather than from its callback.
						// It merges newer comments exactly as a pull-up does.
						CommentFragment.this.controller.getListNewComment(
								ImageLoaderHelper.userId,
								CommentFragment.this.currentId,
								1,
								1,
								new ApiCallback() {

									@Override
									public void onResult(final Object json) {
										final JSONObject object = (JSONObject) json;
										try {
											CommentFragment.this.currentId = object
													.getInt("fromCommentId");
											CommentFragment.this.newItems = parseItems(object);

											for (int i = 0; i < CommentFragment.this.newItems
													.size(); i++) {
												CommentFragment.this.items
														.add(0,
																CommentFragment.this.newItems
																		.get(i));
												CommentFragment.this.displayItems
														.add(CommentFragment.this.newItems
																.get(i));
											}

											CommentFragment.this.adapter
													.notifyDataSetChanged();
										} catch (final JSONException e) {
											e.printStackTrace();
										} catch (final Exception e) {
											e.printStackTrace();
										}
										CommentFragment.this.listView.onRefreshComplete();
									}

									@Override
									public void onPrepare() {
									}
								});

						// Dismissed right after both requests are sent, before either response
						// arrives.
						dialog.dismiss();
					}
				});

				cancelCommentButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		return view;
	}

	/**
	 * Converts each element of the response's "data" array into a ChemGioItem with JsonBinder,
	 * keeping array order. An empty array yields an empty list, and a missing "data" key throws to
	 * the caller's catch.
	 */
	private static ArrayList<ChemGioItem> parseItems(final JSONObject object)
			throws Exception {
		final ArrayList<ChemGioItem> list = new ArrayList<ChemGioItem>();
		final JSONArray array = object.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			list.add(JsonBinder.fromJson(ChemGioItem.class,
					array.getJSONObject(i)));
		}
		return list;
	}
}
