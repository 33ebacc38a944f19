/*
 * Decides how the user enters the app: it checks connectivity, restores a saved identity from the
 * "MyPre" preferences, and signs the user in through a Facebook session or as a generated guest.
 * After any sign-in, getConfig fetches remote settings and either shows an update dialog or opens
 * MainActivity with the server's Popup. loginUser posts the identity, and parseUserInfo copies the
 * reply into static fields of MyUtil.ImageLoaderHelper. getConfig and loadRecentDates also fill
 * that holder, so other screens read whatever the last callback stored. setupLogin must run before
 * lifecycleHelper is used, because setupLogin is where the Facebook helper is created.
 */
package com.soldatix.xosochemgio.soicauxoso;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melsavio.controller.XosoController;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.library.api.ApiCallback;
import com.library.entity.AndroidApplication;

import model.Popup;
import model.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

import tienich360.com.lib.ConnectionChecker;
import tienich360.com.lib.JsonBinder;

/**
 * User data gathered here goes into static fields, so it outlives this activity's finish(); only
 * the Facebook helper, the progress dialog and the last Popup live on the instance.
 */
public class SplashScreen extends Activity {
	
	/*facebook*/
    private UiLifecycleHelper lifecycleHelper;
    private TelephonyManager telephonyManager;
	
	/*app*/
	protected int splashDelay = 1000;
	/**
	 * Identity last sent by the guest button or the Facebook callback; the saved-identity path in
	 * setupLogin passes the static fields instead and leaves these three unset.
	 */
	private String userId;
	private String userAvatar;
	private String userName;
	int retryCount = 0;
	Button loginButton;
	LoginButton facebookLoginButton;
	/**
	 * Shown when a config reply arrives and closed only by the skip button, a session state that
	 * is not open, or onStop; setCancelable(false) keeps the back key from closing it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Bound from the latest config reply and handed to MainActivity as the "popup" extra; kept on
	 * the instance so dialog listeners that run later can reach it.
	 */
	Popup popup;
	XosoController dataController = new XosoController();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);
		progressDialog = new ProgressDialog(SplashScreen.this, R.style.MyTheme);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
	    // Sends one screen-view hit per creation through the application's shared tracker; the
	    // cast only works when the running application object is an AndroidApplication.
	    Tracker t = ((AndroidApplication) getApplication()).getTracker(AndroidApplication.TrackerName.APP_TRACKER);
	    t.setScreenName("Home123 cuong");
	    t.enableAdvertisingIdCollection(true);
	    t.send(new HitBuilders.AppViewBuilder().build());
	    loginButton = (Button)findViewById(R.id.btn_login);
	    facebookLoginButton = (LoginButton)findViewById(R.id.authButton);
	    telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	    
        // String concatenation turns a null device id into the text "null", so deviceId holds a
        // non-null string after this line even when the telephony service returns none.
        GCM.AppChecker.deviceId = telephonyManager.getDeviceId()+"";
        
    	// Only the online branch loads the result dates. Offline, a non-cancelable dialog offers
    	// two choices: one closes the activity, the other queues showExitDialog and then opens
    	// system settings.
    	if(ConnectionChecker.isOnline(SplashScreen.this)){
			loadRecentDates();	    			
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
			builder.setMessage("Kết nối mạng có vấn đề, vui lòng kiểm tra lại !");
			builder.setCancelable(false);
			builder.setPositiveButton("Thoát", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setNegativeButton("Kiểm tra", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int id) {
					// Shown before leaving for settings, so the prompt is already waiting when the
					// user comes back and can rerun the startup steps.
					showExitDialog();
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			});
			builder.create().show();
		}
	    
	    // Registration and login setup run whether or not the connectivity check passed.
	    GCM.GcmRegistration.registerWithGcm(SplashScreen.this, GCM.AppChecker.deviceId);
	    setupLogin();
	    // Must follow setupLogin, which assigns lifecycleHelper; in the reverse order this call
	    // would throw a NullPointerException.
	    lifecycleHelper.onCreate(savedInstanceState);
        
	    // loggedIn is static, so it is true here only if an earlier sign-in in this process set
	    // it. loginNumber was just loaded by setupLogin, and the value 1 is skipped because
	    // setupLogin already requested config in that case.
	    if(MyUtil.ImageLoaderHelper.loggedIn && MyUtil.ImageLoaderHelper.loginNumber != 1){
	    	dataController.getConfig(new ApiCallback() {
				
				@Override
				public void onResult(Object transport) {
					// The dialog appears as soon as the reply arrives and stays up behind any
					// update dialog.
					progressDialog.show();
					JSONObject responseObject = (JSONObject) transport;
					try {
						// If any of these three keys or "applicationInfo" is missing, a
						// JSONException reaches the outer catch. Earlier assignments stay in
						// place, and the update check and navigation are skipped.
						MyUtil.ImageLoaderHelper.guideText = responseObject.getString("text_playxoso");
						MyUtil.ImageLoaderHelper.rateUrl = responseObject.getString("url");
						MyUtil.ImageLoaderHelper.tozacoUrl = responseObject.getString("url_tozaco");
						JSONObject data = responseObject.getJSONObject("applicationInfo");
						try {
							// A missing "updateInfo", "popup" or "advinfo" object, or any other
							// exception below, falls into the empty catch(Exception). In that case
							// no dialog or navigation follows, and the splash screen stays with
							// the progress dialog showing.
							UpdateInfo updateInfo = JsonBinder.fromJson(UpdateInfo.class, data.getJSONObject("updateInfo"));
							popup = JsonBinder.fromJson(Popup.class, data.getJSONObject("popup"));
							JSONObject advinfo = data.getJSONObject("advinfo");
							try {
								// Ad settings have their own try, so a missing ad key only stops
								// the assignments after it, and the version check still runs. For
								// example, without "admob", randomToShowAdFullNumber and
								// showInterstitial are stored but the three banner fields keep
								// their previous values.
								MyUtil.ImageLoaderHelper.randomToShowAdFullNumber = advinfo.getInt("randomToShowAdFullNumber");
								MyUtil.ImageLoaderHelper.showInterstitial = advinfo.getInt("showinterstitial");
								JSONObject admob = advinfo.getJSONObject("admob");
								MyUtil.ImageLoaderHelper.admobStatus = admob.getInt("status");
								MyUtil.ImageLoaderHelper.bannerBottom = admob.getString("bannerBottom");
								MyUtil.ImageLoaderHelper.bannerTop = admob.getString("bannerTop");
								MyUtil.ImageLoaderHelper.bannerFull = admob.getString("bannerFull");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							
							PackageManager pm = getPackageManager();
							PackageInfo pi;
							try {
								// Reads this package's own info to get versionCode, the integer
								// the server version is compared against.
								pi = pm.getPackageInfo(getPackageName(), 0);
								
								String version = updateInfo.getVersion() + "";
								String current = pi.versionCode + "";
								int force = updateInfo.getForce();
								String title = updateInfo.getTitle();
								String content = updateInfo.getContent();
								String url = updateInfo.getUrl();
								// Starts at 0 so an unparsable server version never wins: "abc"
								// leaves newVersion at 0, and 0 > current is false for any
								// non-negative versionCode.
								float newVersion = 0;
								try {
									 newVersion = Float.parseFloat(version);
								} catch(Exception e) {}
								// Both sides are compared as floats: server version 12 against
								// versionCode 11 gives 12.0 > 11.0, so the update branch runs; an
								// equal or lower version goes straight to MainActivity.
								if(newVersion > Float.parseFloat(current)) {
									// force 1 offers only the update button and cannot be
									// dismissed. force 0 adds a skip button. Any other force value
									// shows no dialog and does not navigate, leaving the splash
									// screen up.
									if(force == 1) {
										new AlertDialog.Builder(SplashScreen.this)
										.setTitle(title)
										.setMessage(content)
										.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// Opens the server's link in whichever app handles
												// the URL; the dialog closes on the click but the
												// activity does not finish, so coming back returns
												// to the splash screen.
												startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
											}
										})
										.setCancelable(false)
										.show();
									} else if(force == 0) {
										new AlertDialog.Builder(SplashScreen.this)
										.setTitle(title)
										.setMessage(content)
										.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Intent i = new Intent(Intent.ACTION_VIEW);
												i.setData(Uri.parse(url));
												startActivity(i);
											}
										})
										.setNegativeButton(R.string.bo_qua, new DialogInterface.OnClickListener() {
									         public void onClick(DialogInterface dialog, int which) {
									        	 
									        	// Skipping continues the same way as the no-update
									        	// path, and also dismisses the progress dialog
									        	// before finish().
									        	Intent intent = new Intent(SplashScreen.this, MainActivity.class);
									 			intent.putExtra("popup", popup);
									 			startActivity(intent);
									        	 progressDialog.dismiss();
									     		finish();
									            dialog.cancel();
									        }
									    })
										.setCancelable(false)
										.show();
									}
								} else {
									// No newer version: open the main screen with the popup and
									// finish, so back does not return to the splash screen.
									Intent intent = new Intent(SplashScreen.this, MainActivity.class);
						 			intent.putExtra("popup", popup);
						 			startActivity(intent);
						     		finish();
								}
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							}
							
						} catch(Exception e) {
							
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				
				@Override
				public void onPrepare() {
					
				}
			});
	    }
	}
	
	/**
	 * Waits while the user is in system settings. One button closes the activity; the other reruns
	 * onCreate's startup steps without checking connectivity again.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
		builder.setMessage("Bạn có muốn tiếp tục sử dụng ?");
		builder.setCancelable(false);
		builder.setPositiveButton("Thoát", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("Tiếp tục", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
				// Same order as onCreate: register, set up login (which builds a new
				// lifecycleHelper), load result dates, then request config if a sign-in has
				// already happened.
				GCM.GcmRegistration.registerWithGcm(SplashScreen.this, GCM.AppChecker.deviceId);
			    setupLogin();
			    loadRecentDates();
			    if(MyUtil.ImageLoaderHelper.loggedIn && MyUtil.ImageLoaderHelper.loginNumber != 1){
			    	// Same config handling as in onCreate: store links and ad settings, then
			    	// compare versions and either show the update dialog or open MainActivity.
			    	dataController.getConfig(new ApiCallback() {
						
						@Override
						public void onResult(Object transport) {
							progressDialog.show();
							JSONObject responseObject = (JSONObject) transport;
							try {
								MyUtil.ImageLoaderHelper.guideText = responseObject.getString("text_playxoso");
								MyUtil.ImageLoaderHelper.rateUrl = responseObject.getString("url");
								MyUtil.ImageLoaderHelper.tozacoUrl = responseObject.getString("url_tozaco");
								JSONObject data = responseObject.getJSONObject("applicationInfo");
								try {
									UpdateInfo updateInfo = JsonBinder.fromJson(UpdateInfo.class, data.getJSONObject("updateInfo"));
									popup = JsonBinder.fromJson(Popup.class, data.getJSONObject("popup"));
									JSONObject advinfo = data.getJSONObject("advinfo");
									try {
										MyUtil.ImageLoaderHelper.randomToShowAdFullNumber = advinfo.getInt("randomToShowAdFullNumber");
										MyUtil.ImageLoaderHelper.showInterstitial = advinfo.getInt("showinterstitial");
										JSONObject admob = advinfo.getJSONObject("admob");
										MyUtil.ImageLoaderHelper.admobStatus = admob.getInt("status");
										MyUtil.ImageLoaderHelper.bannerBottom = admob.getString("bannerBottom");
										MyUtil.ImageLoaderHelper.bannerTop = admob.getString("bannerTop");
										MyUtil.ImageLoaderHelper.bannerFull = admob.getString("bannerFull");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									
									PackageManager pm = getPackageManager();
									PackageInfo pi;
									try {
										pi = pm.getPackageInfo(getPackageName(), 0);
										
										String version = updateInfo.getVersion() + "";
										String current = pi.versionCode + "";
										int force = updateInfo.getForce();
										String title = updateInfo.getTitle();
										String content = updateInfo.getContent();
										String url = updateInfo.getUrl();
										float newVersion = 0;
										try {
											 newVersion = Float.parseFloat(version);
										} catch(Exception e) {}
										if(newVersion > Float.parseFloat(current)) {
											if(force == 1) {
												new AlertDialog.Builder(SplashScreen.this)
												.setTitle(title)
												.setMessage(content)
												.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
													}
												})
												.setCancelable(false)
												.show();
											} else if(force == 0) {
												new AlertDialog.Builder(SplashScreen.this)
												.setTitle(title)
												.setMessage(content)
												.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														Intent i = new Intent(Intent.ACTION_VIEW);
														i.setData(Uri.parse(url));
														startActivity(i);
													}
												})
												.setNegativeButton(R.string.bo_qua, new DialogInterface.OnClickListener() {
											         public void onClick(DialogInterface dialog, int which) {
											        	 
											        	Intent intent = new Intent(SplashScreen.this, MainActivity.class);
											 			intent.putExtra("popup", popup);
											 			startActivity(intent);
											        	 progressDialog.dismiss();
											     		finish();
											            dialog.cancel();
											        }
											    })
												.setCancelable(false)
												.show();
											}
										} else {
											Intent intent = new Intent(SplashScreen.this, MainActivity.class);
								 			intent.putExtra("popup", popup);
								 			startActivity(intent);
								     		finish();
										}
									} catch (NameNotFoundException e) {
										e.printStackTrace();
									}
									
								} catch(Exception e) {
									
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						
						@Override
						public void onPrepare() {
							
						}
					});
			    }
			    
			}
		});
		builder.create().show();
	}
	
	/**
	 * Copies the three region dates into static fields whenever the reply arrives; nothing in this
	 * activity waits for it. A missing key stops at that point: with "mienbac" and "miennam"
	 * present but "mientrung" absent, only the first two are updated.
	 */
	private void loadRecentDates() {
		dataController.getRecentDates(new ApiCallback() {
			
			@Override
			public void onResult(Object transport) {
				JSONObject responseObject = (JSONObject) transport;
				try {
					MyUtil.ImageLoaderHelper.northDate = responseObject.getString("mienbac");
					MyUtil.ImageLoaderHelper.southDate = responseObject.getString("miennam");
					MyUtil.ImageLoaderHelper.centralDate = responseObject.getString("mientrung");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			@Override
			public void onPrepare() {
				
			}
		});
	}
	
	private void setupLogin() {
		
		// A fresh helper on every call, bound to sessionCallback so Facebook session changes reach
		// onSessionStateChanged.
		lifecycleHelper = new UiLifecycleHelper(SplashScreen.this, sessionCallback);
		loadPreferences();
		// Automatic sign-in needs both a stored id and loginNumber 1, the flag the guest button
		// saves. With an empty stored id, or loginNumber at its default 0, both buttons stay
		// visible for the user to choose.
		if(!MyUtil.ImageLoaderHelper.facebookId.equals("") && MyUtil.ImageLoaderHelper.loginNumber == 1){
			// Hiding both buttons keeps a second sign-in from starting while this one and its
			// config request are in flight.
			facebookLoginButton.setVisibility(View.GONE);
			loginButton.setVisibility(View.GONE);
			loginUser(MyUtil.ImageLoaderHelper.facebookId, MyUtil.ImageLoaderHelper.avatar, MyUtil.ImageLoaderHelper.facebookName);
			// Same config handling as in onCreate, started right after the login request without
			// waiting for its reply.
			dataController.getConfig(new ApiCallback() {
				
				@Override
				public void onResult(Object transport) {
					progressDialog.show();
					JSONObject responseObject = (JSONObject) transport;
					try {
						MyUtil.ImageLoaderHelper.guideText = responseObject.getString("text_playxoso");
						MyUtil.ImageLoaderHelper.rateUrl = responseObject.getString("url");
						MyUtil.ImageLoaderHelper.tozacoUrl = responseObject.getString("url_tozaco");
						JSONObject data = responseObject.getJSONObject("applicationInfo");
						try {
							UpdateInfo updateInfo = JsonBinder.fromJson(UpdateInfo.class, data.getJSONObject("updateInfo"));
							popup = JsonBinder.fromJson(Popup.class, data.getJSONObject("popup"));
							JSONObject advinfo = data.getJSONObject("advinfo");
							try {
								MyUtil.ImageLoaderHelper.randomToShowAdFullNumber = advinfo.getInt("randomToShowAdFullNumber");
								MyUtil.ImageLoaderHelper.showInterstitial = advinfo.getInt("showinterstitial");
								JSONObject admob = advinfo.getJSONObject("admob");
								MyUtil.ImageLoaderHelper.admobStatus = admob.getInt("status");
								MyUtil.ImageLoaderHelper.bannerBottom = admob.getString("bannerBottom");
								MyUtil.ImageLoaderHelper.bannerTop = admob.getString("bannerTop");
								MyUtil.ImageLoaderHelper.bannerFull = admob.getString("bannerFull");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							
							PackageManager pm = getPackageManager();
							PackageInfo pi;
							try {
								pi = pm.getPackageInfo(getPackageName(), 0);
								
								String version = updateInfo.getVersion() + "";
								String current = pi.versionCode + "";
								int force = updateInfo.getForce();
								String title = updateInfo.getTitle();
								String content = updateInfo.getContent();
								String url = updateInfo.getUrl();
								float newVersion = 0;
								try {
									 newVersion = Float.parseFloat(version);
								} catch(Exception e) {}
								if(newVersion > Float.parseFloat(current)) {
									if(force == 1) {
										new AlertDialog.Builder(SplashScreen.this)
										.setTitle(title)
										.setMessage(content)
										.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
											}
										})
										.setCancelable(false)
										.show();
									} else if(force == 0) {
										new AlertDialog.Builder(SplashScreen.this)
										.setTitle(title)
										.setMessage(content)
										.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Intent i = new Intent(Intent.ACTION_VIEW);
												i.setData(Uri.parse(url));
												startActivity(i);
											}
										})
										.setNegativeButton(R.string.bo_qua, new DialogInterface.OnClickListener() {
									         public void onClick(DialogInterface dialog, int which) {
									        	 
									        	Intent intent = new Intent(SplashScreen.this, MainActivity.class);
									 			intent.putExtra("popup", popup);
									 			startActivity(intent);
									        	 progressDialog.dismiss();
									     		finish();
									            dialog.cancel();
									        }
									    })
										.setCancelable(false)
										.show();
									}
								} else {
									Intent intent = new Intent(SplashScreen.this, MainActivity.class);
						 			intent.putExtra("popup", popup);
						 			startActivity(intent);
						     		finish();
								}
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							}
							
						} catch(Exception e) {
							
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				
				@Override
				public void onPrepare() {
					
				}
			});
		}
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no stored id, the current millisecond count becomes the identity: a reading
				// of 12345 gives id "12345", name "user_12345" and an empty avatar. These values
				// are saved so setupLogin signs in automatically on the next launch.
				if(MyUtil.ImageLoaderHelper.facebookId.equals("")){
					long timestamp = System.currentTimeMillis();
					MyUtil.ImageLoaderHelper.loggedIn = true;
					MyUtil.ImageLoaderHelper.facebookId = timestamp+"";
					MyUtil.ImageLoaderHelper.facebookName = "user_"+timestamp;
					MyUtil.ImageLoaderHelper.avatar = "";
					
					userId = timestamp + "";
					userAvatar = "";
					userName = "user_"+timestamp;
					loginUser(userId, userAvatar, userName);
	        		// commit() writes synchronously, so the saved identity and loginNumber 1 are
	        		// on disk before the config request starts.
	        		SharedPreferences sharedPreferences = getSharedPreferences("MyPre", Context.MODE_PRIVATE);
	        		SharedPreferences.Editor editor = sharedPreferences.edit();
	        		editor.putString("facebookId", userId); 
	        		editor.putString("avatar", userAvatar); 
	        		editor.putString("nameFacebook", userName); 
	        		editor.putInt("loginNumber", 1);
	        		editor.commit();
				} else {
					// The statics are reloaded from preferences first, so the saved and sent
					// identity is the stored one, now with loginNumber forced to 1.
					loadPreferences();
					SharedPreferences sharedPreferences = getSharedPreferences("MyPre", Context.MODE_PRIVATE);
	        		SharedPreferences.Editor editor = sharedPreferences.edit();
	        		editor.putString("facebookId", MyUtil.ImageLoaderHelper.facebookId); 
	        		editor.putString("avatar", MyUtil.ImageLoaderHelper.avatar); 
	        		editor.putString("nameFacebook", MyUtil.ImageLoaderHelper.facebookName); 
	        		editor.putInt("loginNumber", 1);
	        		editor.commit();
					
					loginUser(MyUtil.ImageLoaderHelper.facebookId, MyUtil.ImageLoaderHelper.avatar, MyUtil.ImageLoaderHelper.facebookName);
				}
				// Requested without waiting for the login reply; the two callbacks write different
				// static fields, so their arrival order does not matter to each other.
				dataController.getConfig(new ApiCallback() {
					
					@Override
					public void onResult(Object transport) {
						progressDialog.show();
						JSONObject responseObject = (JSONObject) transport;
						try {
							MyUtil.ImageLoaderHelper.guideText = responseObject.getString("text_playxoso");
							MyUtil.ImageLoaderHelper.rateUrl = responseObject.getString("url");
							MyUtil.ImageLoaderHelper.tozacoUrl = responseObject.getString("url_tozaco");
							JSONObject data = responseObject.getJSONObject("applicationInfo");
							try {
								UpdateInfo updateInfo = JsonBinder.fromJson(UpdateInfo.class, data.getJSONObject("updateInfo"));
								popup = JsonBinder.fromJson(Popup.class, data.getJSONObject("popup"));
								JSONObject advinfo = data.getJSONObject("advinfo");
								try {
									MyUtil.ImageLoaderHelper.randomToShowAdFullNumber = advinfo.getInt("randomToShowAdFullNumber");
									MyUtil.ImageLoaderHelper.showInterstitial = advinfo.getInt("showinterstitial");
									JSONObject admob = advinfo.getJSONObject("admob");
									MyUtil.ImageLoaderHelper.admobStatus = admob.getInt("status");
									MyUtil.ImageLoaderHelper.bannerBottom = admob.getString("bannerBottom");
									MyUtil.ImageLoaderHelper.bannerTop = admob.getString("bannerTop");
									MyUtil.ImageLoaderHelper.bannerFull = admob.getString("bannerFull");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								
								PackageManager pm = getPackageManager();
								PackageInfo pi;
								try {
									pi = pm.getPackageInfo(getPackageName(), 0);
									
									String version = updateInfo.getVersion() + "";
									String current = pi.versionCode + "";
									int force = updateInfo.getForce();
									String title = updateInfo.getTitle();
									String content = updateInfo.getContent();
									String url = updateInfo.getUrl();
									float newVersion = 0;
									try {
										 newVersion = Float.parseFloat(version);
									} catch(Exception e) {}
									if(newVersion > Float.parseFloat(current)) {
										if(force == 1) {
											new AlertDialog.Builder(SplashScreen.this)
											.setTitle(title)
											.setMessage(content)
											.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
												}
											})
											.setCancelable(false)
											.show();
										} else if(force == 0) {
											new AlertDialog.Builder(SplashScreen.this)
											.setTitle(title)
											.setMessage(content)
											.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Intent i = new Intent(Intent.ACTION_VIEW);
													i.setData(Uri.parse(url));
													startActivity(i);
												}
											})
											.setNegativeButton(R.string.bo_qua, new DialogInterface.OnClickListener() {
										         public void onClick(DialogInterface dialog, int which) {
										        	 
										        	Intent intent = new Intent(SplashScreen.this, MainActivity.class);
										 			intent.putExtra("popup", popup);
										 			startActivity(intent);
										        	 progressDialog.dismiss();
										     		finish();
										            dialog.cancel();
										        }
										    })
											.setCancelable(false)
											.show();
										}
									} else {
										Intent intent = new Intent(SplashScreen.this, MainActivity.class);
							 			intent.putExtra("popup", popup);
							 			startActivity(intent);
							     		finish();
									}
								} catch (NameNotFoundException e) {
									e.printStackTrace();
								}
								
							} catch(Exception e) {
								
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					
					@Override
					public void onPrepare() {
						
					}
				});
			}
		});
		
	}
	
	/**
	 * Copies the saved identity into the statics, using empty strings and loginNumber 0 when
	 * nothing was ever saved; it leaves loggedIn untouched.
	 */
	private void loadPreferences() {
		SharedPreferences sharedPreferences = getSharedPreferences("MyPre", Context.MODE_PRIVATE);
		MyUtil.ImageLoaderHelper.facebookId = sharedPreferences.getString("facebookId", "");
		MyUtil.ImageLoaderHelper.avatar = sharedPreferences.getString("avatar", "");
		MyUtil.ImageLoaderHelper.facebookName = sharedPreferences.getString("nameFacebook", "");
		MyUtil.ImageLoaderHelper.loginNumber =  sharedPreferences.getInt("loginNumber", 0);
	}

    /**
     * An instance field initializer, so it already exists when onCreate calls setupLogin and
     * passes it to the helper.
     */
    private Session.StatusCallback sessionCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChanged(session, state);
        }
    };

    /**
     * Only an opened session signs in: it hides the buttons and asks the Graph API for the current
     * user. On a non-null user it stores the id, the name and an avatar URL built from the id,
     * then sends them through loginUser and requests config. A null user leaves the buttons hidden
     * and does nothing more. Any state that is not open only dismisses the progress dialog.
     */
    protected void onSessionStateChanged(Session session, SessionState state) {
        if (state.isOpened()) {
        	facebookLoginButton.setVisibility(View.GONE);
    		loginButton.setVisibility(View.GONE);
        	Request.newMeRequest(session, new Request.GraphUserCallback() {
                public void onCompleted(GraphUser user, Response response) {
                    if (user != null) {
                    	MyUtil.ImageLoaderHelper.loggedIn = true;
                    	MyUtil.ImageLoaderHelper.facebookId = user.getId()+"";
                    	MyUtil.ImageLoaderHelper.facebookName = user.getName();
                    	MyUtil.ImageLoaderHelper.avatar = "http://graph.facebook.com/"+user.getId()+"/picture?type=small";
                    	userId = user.getId() + "";
						userAvatar = "http://graph.facebook.com/"+user.getId()+"/picture?type=small";
						userName = user.getName();
						loginUser(userId, userAvatar, userName);
						// Same config handling as in onCreate, triggered here by a Facebook
						// sign-in.
						dataController.getConfig(new ApiCallback() {
							
							@Override
							public void onResult(Object transport) {
								progressDialog.show();
								JSONObject responseObject = (JSONObject) transport;
								try {
									MyUtil.ImageLoaderHelper.guideText = responseObject.getString("text_playxoso");
									MyUtil.ImageLoaderHelper.rateUrl = responseObject.getString("url");
									MyUtil.ImageLoaderHelper.tozacoUrl = responseObject.getString("url_tozaco");
									JSONObject data = responseObject.getJSONObject("applicationInfo");
									try {
										UpdateInfo updateInfo = JsonBinder.fromJson(UpdateInfo.class, data.getJSONObject("updateInfo"));
										popup = JsonBinder.fromJson(Popup.class, data.getJSONObject("popup"));
										JSONObject advinfo = data.getJSONObject("advinfo");
										try {
											MyUtil.ImageLoaderHelper.randomToShowAdFullNumber = advinfo.getInt("randomToShowAdFullNumber");
											MyUtil.ImageLoaderHelper.showInterstitial = advinfo.getInt("showinterstitial");
											JSONObject admob = advinfo.getJSONObject("admob");
											MyUtil.ImageLoaderHelper.admobStatus = admob.getInt("status");
											MyUtil.ImageLoaderHelper.bannerBottom = admob.getString("bannerBottom");
											MyUtil.ImageLoaderHelper.bannerTop = admob.getString("bannerTop");
											MyUtil.ImageLoaderHelper.bannerFull = admob.getString("bannerFull");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										
										PackageManager pm = getPackageManager();
										PackageInfo pi;
										try {
											pi = pm.getPackageInfo(getPackageName(), 0);
											
											String version = updateInfo.getVersion() + "";
											String current = pi.versionCode + "";
											int force = updateInfo.getForce();
											String title = updateInfo.getTitle();
											String content = updateInfo.getContent();
											String url = updateInfo.getUrl();
											float newVersion = 0;
											try {
												 newVersion = Float.parseFloat(version);
											} catch(Exception e) {}
											if(newVersion > Float.parseFloat(current)) {
												if(force == 1) {
													new AlertDialog.Builder(SplashScreen.this)
													.setTitle(title)
													.setMessage(content)
													.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
														}
													})
													.setCancelable(false)
													.show();
												} else if(force == 0) {
													new AlertDialog.Builder(SplashScreen.this)
													.setTitle(title)
													.setMessage(content)
													.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															Intent i = new Intent(Intent.ACTION_VIEW);
															i.setData(Uri.parse(url));
															startActivity(i);
														}
													})
													.setNegativeButton(R.string.bo_qua, new DialogInterface.OnClickListener() {
												         public void onClick(DialogInterface dialog, int which) {
												        	 
												        	Intent intent = new Intent(SplashScreen.this, MainActivity.class);
												 			intent.putExtra("popup", popup);
												 			startActivity(intent);
												        	 progressDialog.dismiss();
												     		finish();
												            dialog.cancel();
												        }
												    })
													.setCancelable(false)
													.show();
												}
											} else {
												Intent intent = new Intent(SplashScreen.this, MainActivity.class);
									 			intent.putExtra("popup", popup);
									 			startActivity(intent);
									     		finish();
											}
										} catch (NameNotFoundException e) {
											e.printStackTrace();
										}
										
									} catch(Exception e) {
										
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
							
							@Override
							public void onPrepare() {
								
							}
						});
                    }
                }
            }).executeAsync();
        } else {
			progressDialog.dismiss();
		}
    }
    
    /**
     * Sends the identity to the server and hands the reply to parseUserInfo; onPrepare does
     * nothing.
     */
    protected void loginUser(String facebookId, String avatar,
			String name) {
		
		dataController.userLogin(facebookId, avatar, name, new ApiCallback() {
			
			@Override
			public void onResult(Object transport) {
				JSONObject responseObject = (JSONObject) transport;
				parseUserInfo(responseObject);
			}
			
			@Override
			public void onPrepare() {
				
			}
		});
		
	}
    
    /**
     * Static because it depends only on the reply. "NumberChoose" is read from the top level and
     * the rest from the nested "info" object. A missing "info" object assigns nothing; a missing
     * later key keeps the fields read before it.
     */
    protected static void parseUserInfo(JSONObject responseObject) {
		try {
			JSONObject info = responseObject.getJSONObject("info");
			MyUtil.ImageLoaderHelper.numberChoose = responseObject.getString("NumberChoose");
			MyUtil.ImageLoaderHelper.moneyCurrent = info.getInt("MoneyCurrent");
			MyUtil.ImageLoaderHelper.phoneNumber = info.getString("PhoneNumber");
			MyUtil.ImageLoaderHelper.hitNumber = info.getInt("HitNumber");
			MyUtil.ImageLoaderHelper.commentNumber = info.getInt("CommentNumber");
			MyUtil.ImageLoaderHelper.userId = info.getInt("Id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the outcome of the Facebook login screen reach the session,
        // which then calls sessionCallback.
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.onResume();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Paired with reportActivityStop in onStop so Analytics can track when this screen is
    	// visible.
    	GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	GoogleAnalytics.getInstance(this).reportActivityStop(this);
    	// Dismissing here keeps the dialog from staying attached once the activity is hidden, for
    	// example after starting MainActivity or opening the update link.
    	if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
    }

    /**
     * Pause, destroy and save-state calls are forwarded too, so the helper follows the session
     * through the whole activity lifecycle.
     */
    public void onPause() {
        super.onPause();
        lifecycleHelper.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleHelper.onSaveInstanceState(outState);
    }
    
}
