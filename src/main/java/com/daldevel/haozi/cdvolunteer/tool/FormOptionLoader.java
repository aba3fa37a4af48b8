/*
 * Fills registration form widgets and image views from a web API. Each loader sends an
 * asynchronous GET, parses the JSON reply into a list of model objects with fastjson, and sets
 * that list as the adapter of a Spinner or AutoCompleteTextView. The dialog methods instead turn
 * the list into a multi-choice AlertDialog that writes the chosen labels into an EditText. No
 * state is kept between calls, and results arrive later in the response callbacks, so a widget has
 * its new adapter only after the matching request succeeds. The image methods set up Universal
 * Image Loader with caching and placeholder drawables, and loadTotalNews combines one request with
 * loadThumbnail and a click handler that opens a detail screen.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.ScennedetailActivity;
import com.daldevel.haozi.cdvolunteer.model.AdminUnitItem;
import com.daldevel.haozi.cdvolunteer.model.AppData;
import com.daldevel.haozi.cdvolunteer.model.CommunityItem;
import com.daldevel.haozi.cdvolunteer.model.CommunityOption;
import com.daldevel.haozi.cdvolunteer.model.DistrictOption;
import com.daldevel.haozi.cdvolunteer.model.IntentItem;
import com.daldevel.haozi.cdvolunteer.model.NewsItem;
import com.daldevel.haozi.cdvolunteer.model.OptionItem;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class FormOptionLoader {

	/**
	 * Loads the district list into optionSpinner. When isalltype is true, an extra entry with id 0
	 * and an all-areas label is put in front of the list. The comparison unboxes isalltype, so
	 * passing null throws NullPointerException inside the callback.
	 */
	public static void loadAreas(final Context context,
			final Boolean isalltype, final Spinner optionSpinner) {

		BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetArea?",
				null,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						List<DistrictOption> optionItemList = JSON
								.parseObject(
										responseString,
										new TypeReference<List<DistrictOption>>() {
										});
						if (isalltype == true) {
							DistrictOption defaultItem = new DistrictOption();
							defaultItem.setId(0);
							defaultItem.setDistrictandcounty("全部区域");
							// Inserting at index 0 shifts every server entry down one position:
							// the third district from the server (list index 2) appears at spinner
							// position 3.
							optionItemList.add(0, defaultItem);
						}
						ArrayAdapter<DistrictOption> adapter = new ArrayAdapter<DistrictOption>(
								context, android.R.layout.simple_spinner_item,
								optionItemList);
						adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
						optionSpinner.setAdapter(adapter);
						// Position 0 is the prepended entry when isalltype is true, and otherwise
						// the first district from the server; the false argument selects it
						// without animation.
						optionSpinner.setSelection(0, false);
					}

					// A failed request is ignored, so the spinner keeps whatever adapter it had
					// and the user sees no message.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

				});
	}

	/**
	 * The caller's params are sent unchanged as query parameters. No entry is explicitly selected
	 * here.
	 */
	public static void loadCommunities(final Context context,
			final Spinner optionSpinner, RequestParams params) {

		BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserCommunity?", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						List<CommunityItem> optionItemList = JSON.parseObject(
								responseString,
								new TypeReference<List<CommunityItem>>() {
								});
						ArrayAdapter<CommunityItem> adapter = new ArrayAdapter<CommunityItem>(
								context, android.R.layout.simple_spinner_item,
								optionItemList);
						adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
						optionSpinner.setAdapter(adapter);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Unlike loadAreas, a failed request here shows a long toast telling the
						// user the network is busy and to retry later.
						Toast.makeText(context,
								"网络繁忙,数据加载失败,请稍后重试!",
								Toast.LENGTH_LONG).show();
					}

				});
	}

	/**
	 * Uses the same endpoint as showServiceIntentDialog, but parses the reply as IntentItem
	 * objects for a spinner. An all-intents entry, whose id and name are the same label, is always
	 * added at index 0 and selected, so even an empty server list gives one choice.
	 */
	public static void loadServiceIntents(final Context context,
			final Spinner optionSpinner) {
		BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegServiceintent?",
				null,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						List<IntentItem> optionItemList = JSON
								.parseObject(
										responseString,
										new TypeReference<List<IntentItem>>() {
										});
						IntentItem defaultItem = new IntentItem();
						defaultItem.setId("全部意向");
						defaultItem.setName("全部意向");
						optionItemList.add(0, defaultItem);
						ArrayAdapter<IntentItem> adapter = new ArrayAdapter<IntentItem>(
								context, android.R.layout.simple_spinner_item,
								optionItemList);
						adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
						optionSpinner.setAdapter(adapter);
						optionSpinner.setSelection(0, false);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

				});
	}

	/**
	 * Fetches the skill options and opens a multi-choice dialog only when the request succeeds; on
	 * failure nothing is shown. Labels come from each OptionItem's toString. Every box starts
	 * unticked, so the current text of editText is not reflected and is replaced on confirm.
	 */
	public static void showSkillsDialog(final Activity activity,
			final EditText editText) {
		BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegKills?",
				null,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						final List<OptionItem> optionItemList = JSON
								.parseObject(
										responseString,
										new TypeReference<List<OptionItem>>() {
										});
						final String[] items = new String[optionItemList.size()];
						for (int i = 0; i < optionItemList.size(); i++) {
							items[i] = optionItemList.get(i).toString();
						}
						// checked is shared by both listeners: the item listener records each
						// toggle by position and the confirm button reads it. Both therefore rely
						// on the same order as items.
						final boolean[] checked = new boolean[items.length];
						for (int i = 0; i < checked.length; i++) {
							checked[i] = false;
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setTitle(activity.getResources().getString(
								R.string.Reg_Service_note));
						builder.setMultiChoiceItems(items, checked,
								new DialogInterface.OnMultiChoiceClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which, boolean isChecked) {
										checked[which] = isChecked;
									}

								});
						// Confirm joins the ticked labels in list order with "|". With items A, B,
						// C and boxes 0 and 2 ticked, the text becomes "A|C"; with none ticked it
						// becomes empty. Only this button writes to editText, so closing the
						// dialog any other way keeps the old text.
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String ret = "";
										for (int i = 0; i < checked.length; i++) {
											if (checked[i]) {
												if (ret != "") {
													ret += "|"
															+ items[i];
												} else {
													ret = items[i];
												}
											}
										}
										editText.setText(ret);
									}
								});
						builder.create().show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

				});

	}

	/**
	 * Same flow as showSkillsDialog, but for languages and with a different title resource.
	 */
	public static void showLanguageDialog(final Activity activity,
			final EditText editText) {
		BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegLangue?",
				null,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						final List<OptionItem> optionItemList = JSON
								.parseObject(
										responseString,
										new TypeReference<List<OptionItem>>() {
										});
						final String[] items = new String[optionItemList.size()];
						for (int i = 0; i < optionItemList.size(); i++) {
							items[i] = optionItemList.get(i).toString();
						}
						final boolean[] checked = new boolean[items.length];
						for (int i = 0; i < checked.length; i++) {
							checked[i] = false;
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setTitle(activity.getResources().getString(
								R.string.Reg_Language_note));
						builder.setMultiChoiceItems(items, checked,
								new DialogInterface.OnMultiChoiceClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which, boolean isChecked) {
										checked[which] = isChecked;
									}

								});
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String ret = "";
										for (int i = 0; i < checked.length; i++) {
											if (checked[i]) {
												if (ret != "") {
													ret += "|"
															+ items[i];
												} else {
													ret = items[i];
												}
											}
										}
										editText.setText(ret);
									}
								});
						builder.create().show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

				});

	}

	/**
	 * Same flow as loadCommunities but for nations, and a failed request is silent.
	 */
	public static void loadNations(final Context context,
			final Spinner optionSpinner, RequestParams params) {
		BaseAsyncHttpClient.get(
				true,
				"/webapi/userreg.asmx/GetUserRegNation?",
				params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						List<OptionItem> optionItemList = JSON.parseObject(
								responseString,
								new TypeReference<List<OptionItem>>() {
								});
						ArrayAdapter<OptionItem> adapter = new ArrayAdapter<OptionItem>(
								context, android.R.layout.simple_spinner_item,
								optionItemList);
						adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
						optionSpinner.setAdapter(adapter);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

				});
	}

	/**
	 * After loading, selects the first entry whose name equals select exactly. With names [X, Y,
	 * Z] and select "Y", selid becomes 1. If nothing matches, including when select is null, selid
	 * stays 0.
	 */
	public static void loadNationsAndSelect(final Context context,
			final Spinner optionSpinner, RequestParams params,
			final String select) {
		BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegNation?", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {

						List<OptionItem> optionItemList = JSON.parseObject(responseString,
								new TypeReference<List<OptionItem>>() {
								});
						int selid = 0;
						for (int i = 0; i < optionItemList.size(); i++) {
							if (optionItemList.get(i).getName().equals(select)) {
								selid = i;
								break;
							}
						}
						ArrayAdapter<OptionItem> adapter = new ArrayAdapter<OptionItem>(
								context, android.R.layout.simple_spinner_item,
								optionItemList);
						adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
						optionSpinner.setAdapter(adapter);
						// The true argument animates the jump, unlike the unanimated preselection
						// in loadAreas.
						optionSpinner.setSelection(selid, true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Toast.makeText(context,
								"网络繁忙,数据加载失败,请稍后重试!",
								Toast.LENGTH_LONG).show();
					}

				});
	}

	/**
	 * Same multi-select flow as showSkillsDialog, for service intents. This endpoint is also used
	 * by loadServiceIntents, but here there is no leading "all" entry.
	 */
	public static void showServiceIntentDialog(final Activity activity,
			final EditText editText) {
		BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegServiceintent?",
				null,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						final List<OptionItem> optionItemList = JSON
								.parseObject(
										responseString,
										new TypeReference<List<OptionItem>>() {
										});
						final String[] items = new String[optionItemList.size()];
						for (int i = 0; i < optionItemList.size(); i++) {
							items[i] = optionItemList.get(i).toString();
							// Logs each label, and below each initial unticked state, at verbose
							// level; the dialog itself is unaffected.
							Log.v("nr", optionItemList.get(i).toString());
						}
						final boolean[] checked = new boolean[items.length];
						for (int i = 0; i < checked.length; i++) {
							checked[i] = false;
							Log.v("cd", "false");
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setTitle(activity.getResources().getString(
								R.string.Reg_Service_note));
						builder.setMultiChoiceItems(items, checked,
								new DialogInterface.OnMultiChoiceClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which, boolean isChecked) {
										checked[which] = isChecked;
									}

								});
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String ret = "";
										for (int i = 0; i < checked.length; i++) {
											if (checked[i]) {
												if (ret != "") {
													ret += "|"
															+ items[i];
												} else {
													ret = items[i];
												}
											}
										}
										editText.setText(ret);
									}
								});
						builder.create().show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

				});

	}

	/**
	 * Runs synchronously with no request: two fixed labels, so spinner position 0 is the first and
	 * position 1 the second.
	 */
	public static void loadGenderOptions(final Context context,
			final Spinner optionSpinner) {

		String[] optionList = new String[] { "男", "女" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, optionList);
		adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		optionSpinner.setAdapter(adapter);

	}

	/**
	 * Same flow as loadNations for education levels, except that a failure shows the busy-network
	 * toast.
	 */
	public static void loadEducations(final Context context,
			final Spinner optionSpinner, RequestParams params) {
		BaseAsyncHttpClient.get(
				true,
				"/webapi/userreg.asmx/GetUserRegeducation?",
				params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						List<OptionItem> optionItemList = JSON.parseObject(
								responseString,
								new TypeReference<List<OptionItem>>() {
								});
						ArrayAdapter<OptionItem> adapter = new ArrayAdapter<OptionItem>(
								context, android.R.layout.simple_spinner_item,
								optionItemList);
						adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
						optionSpinner.setAdapter(adapter);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(context,
								"网络繁忙,数据加载失败,请稍后重试!",
								Toast.LENGTH_LONG).show();
					}

				});
	}

	/**
	 * Selects by exact name match in the same way as loadNationsAndSelect, falling back to index
	 * 0.
	 */
	public static void loadEducationsAndSelect(final Context context,
			final Spinner optionSpinner, RequestParams params,
			final String select) {
		BaseAsyncHttpClient.get(
				true,
				"/webapi/userreg.asmx/GetUserRegeducation?",
				params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {

						List<OptionItem> optionItemList = JSON.parseObject(responseString,
								new TypeReference<List<OptionItem>>() {
								});
						int selid = 0;
						for (int i = 0; i < optionItemList.size(); i++) {
							if (optionItemList.get(i).getName().equals(select)) {
								selid = i;
								break;
							}
						}
						ArrayAdapter<OptionItem> adapter = new ArrayAdapter<OptionItem>(
								context, android.R.layout.simple_spinner_item,
								optionItemList);
						adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
						optionSpinner.setAdapter(adapter);
						optionSpinner.setSelection(selid, true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Toast.makeText(context,
								"网络繁忙,数据加载失败,请稍后重试!",
								Toast.LENGTH_LONG).show();
					}

				});
	}

	public static void loadStreets(final Context context,
			final Spinner optionSpinner, RequestParams params) {
		BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/GetUserRegStreet?", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {

						List<CommunityOption> optionItemList = JSON
								.parseObject(
										responseString,
										new TypeReference<List<CommunityOption>>() {
										});
						ArrayAdapter<CommunityOption> adapter = new ArrayAdapter<CommunityOption>(
								context, android.R.layout.simple_spinner_item,
								optionItemList);
						adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
						optionSpinner.setAdapter(adapter);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(context,
								"网络繁忙,数据加载失败,请稍后重试!",
								Toast.LENGTH_LONG).show();
					}

				});
	}

	/**
	 * Gives an AutoCompleteTextView suggestions for key, which is sent as the name parameter. A
	 * null or empty key returns before any request, leaving the current suggestions. Each success
	 * replaces the adapter, so when several requests overlap, the response that arrives last
	 * decides the list.
	 */
	public static void loadAdminUnits(final Activity activity, String key,
			final AutoCompleteTextView editText) {

		if (TextUtils.isEmpty(key)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.add("name", key);
		BaseAsyncHttpClient.get(true, "/webapi/team.asmx/GetAdminunit?", params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						List<AdminUnitItem> optionItemList = JSON
								.parseObject(
										responseString,
										new TypeReference<List<AdminUnitItem>>() {
										});
						ArrayAdapter<AdminUnitItem> adapter = new ArrayAdapter<AdminUnitItem>(
								activity,
								android.R.layout.simple_dropdown_item_1line,
								optionItemList);
						editText.setAdapter(adapter);
						// Opens the suggestion list as soon as the new adapter is set.
						editText.showDropDown();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});

	}

	/**
	 * If AppUtil.isValidUrl rejects the URL, only the background is set to news_noimg and the
	 * loader is never called. Any image already set as the view's content stays on top of that
	 * background.
	 */
	public static void loadImage(ImageView imageView, String url) {
		if (!AppUtil.isValidUrl(url)) {
			imageView.setBackgroundResource(R.drawable.news_noimg);
			return;
		}
		// NONE decodes at full size. RGB_565 uses 2 bytes per pixel instead of 4, so a 1000×800
		// image takes about 1.6 MB rather than 3.2 MB. new Handler() binds to the calling thread's
		// Looper, so this must run on a thread that has one, normally the main thread.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yq_popwin)
				.showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_error)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.delayBeforeLoading(100)
				.build();
		// The false flag passed here tells the aware wrapper to take the target size from the
		// view's layout parameters, not from its measured size.
		ImageViewAware imageAware = new ImageViewAware(imageView, false);
		ImageLoader.getInstance().displayImage(url, imageAware, options);
	}

	/**
	 * Same as loadImage except for the stub placeholder and IN_SAMPLE_POWER_OF_2 scaling. That
	 * scaling decodes at 1/2, 1/4 and so on of full size to come close to the target size, which
	 * saves memory for small views.
	 */
	public static void loadThumbnail(ImageView imageView, String url) {
		if (!AppUtil.isValidUrl(url)) {
			imageView.setBackgroundResource(R.drawable.news_noimg);
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub).showImageForEmptyUri(R.drawable.icon_empty).showImageOnFail(R.drawable.icon_error).resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).handler(new Handler()).delayBeforeLoading(100)
				.build();
		ImageViewAware imageAware = new ImageViewAware(imageView, false);
		ImageLoader.getInstance().displayImage(url, imageAware, options);
	}

	public static void loadSwitcherImage(ImageSwitcher imageView, String url) {
		if (!AppUtil.isValidUrl(url)) {
			imageView.setBackgroundResource(R.drawable.news_noimg);
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub).showImageForEmptyUri(R.drawable.icon_empty).showImageOnFail(R.drawable.icon_error).resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).handler(new Handler()).delayBeforeLoading(100)
				.build();
		// Loads into the switcher's current child, which must be an ImageView or the cast throws.
		// An invalid URL above sets the background on the switcher itself, not on the child.
		ImageViewAware imageAware = new ImageViewAware((ImageView) imageView.getCurrentView(),
				false);
		ImageLoader.getInstance().displayImage(url, imageAware, options);
	}

	/**
	 * Fetches one news item, shows its title, uses its first image as a thumbnail and makes
	 * totalView open the detail screen. Nothing changes if the request fails.
	 */
	public static void loadTotalNews(final TextView titleView,
			final ImageView imageView, final AppData appData,
			final View totalView, final Activity activity, final Context context) {
		BaseAsyncHttpClient.get(true, "/webapi/news.asmx/GetTotalImg?",
				null,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						final NewsItem news = JsonUtil.parseObject(responseString, NewsItem.class);
						titleView.setText(news.getTitle());
						String imgString = null;
						// Takes the first comma-separated path: "a.jpg,b.jpg" gives "a.jpg". For
						// "," alone, split returns an empty array, so the whole string is used. A
						// null or empty path leaves imgString null, and that null is passed to
						// loadThumbnail.
						if (!TextUtils.isEmpty(news.getImgespath())) {
							String[] imgStrs = news.getImgespath().split(",");
							if (imgStrs.length > 0) {
								imgString = imgStrs[0];
							} else {
								imgString = news.getImgespath();
							}
						}
						FormOptionLoader.loadThumbnail(imageView, imgString);
						// Each successful call replaces the previous click listener with one that
						// captures this news item.
						totalView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(activity,
										ScennedetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("detailid", news.getId()
										.toString());
								intent.putExtras(bundle);
								// The id travels as the string extra "detailid", and request code
								// 1 is what onActivityResult of the calling activity will receive.
								activity.startActivityForResult(intent, 1);
							}
						});
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

				});

	}

	/**
	 * Selects, with animation, the first adapter item whose toString equals value; if none
	 * matches, the selection is unchanged. The spinner must already have an adapter and value must
	 * not be null. The loaders set adapters only in their callbacks, so calling this right after
	 * one of them may search the old adapter or find none.
	 */
	public static void selectSpinnerItem(Spinner spinner, String value) {
		SpinnerAdapter adapter = spinner.getAdapter();
		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			if (value.equals(adapter.getItem(i).toString())) {
				spinner.setSelection(i, true);
				break;
			}
		}
	}

}
