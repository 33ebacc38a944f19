/*
 * Application subclass that sets up process-wide services once, in onCreate. It configures the
 * Universal Image Loader singleton and reads device identifiers and the signing-certificate hash
 * into public static strings. It also loads an API configuration from a bundled asset and builds a
 * Volley request queue with a disk cache and an in-memory bitmap cache. Other code reaches these
 * through getInstance, getApiClient and the queue and loader getters, so all of them rely on
 * onCreate having run first. Analytics trackers are created lazily, one per TrackerName, and kept
 * in a shared map.
 */
package com.library.entity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.library.api.ApiConfig;
import com.library.api.ApiConfigLoader;
import com.library.api.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lordeza.lib.TrackerResources;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class AndroidApplication extends Application {
    /**
     * Stays null until the platform creates the application and onCreate assigns it.
     */
    private static AndroidApplication instance;
    private RequestQueue requestQueue;
    private Cache diskCache;
    private ImageLoader imageLoader;
    private static ApiConfig apiConfig;
    /**
     * Memory cache handed to Volley's ImageLoader. Because sizeOf is not overridden, the LruCache
     * counts entries rather than bytes, so at most ten bitmaps are kept whatever their size.
     */
    private ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10);

        @Override
        public final void putBitmap(String key, Bitmap value) {
            cache.put(key, value);
        }

        @Override
        public final Bitmap getBitmap(String key) {
            return cache.get(key);
        }
    };

    /**
     * Each starts as an empty string and is overwritten in onCreate only if its lookup step is
     * reached.
     */
    public static String androidId = "",
            deviceId = "",
            deviceModel = "",
            macAddress = "",
            appSignature = "",
            serialNumber = "";
    public static int flag = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        final Context context = getApplicationContext();

        // These defaults make every image load cache in memory and on disk unless a caller
        // supplies its own options.
        DisplayImageOptions.Builder defaultOptions = new DisplayImageOptions.Builder();
        defaultOptions.cacheInMemory(true);
        defaultOptions.cacheOnDisk(true);
        DisplayImageOptions defaultDisplayImageOptions = defaultOptions.build();

        // LIFO runs the most recently queued load first. The memory cache is capped at 2 * 1024 *
        // 1024 = 2,097,152 bytes.
        ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache((2 * 1024 * 1024))).defaultDisplayImageOptions(defaultDisplayImageOptions).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(imageConfig);

        // The lookups share one try block, so an exception at any step leaves that field and every
        // later one at its previous value.
        try {
            androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            serialNumber = Build.SERIAL;
            deviceModel = Build.MODEL;


            TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = mngr.getDeviceId();

            WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            macAddress = info.getMacAddress();
            appSignature = getSignatureHash();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Assigned before the config load because the next block opens the asset through instance.
        instance = this;
        // Any failure to open or parse api.config is swallowed, which leaves apiConfig null for
        // getApiClient.
        try {
            ApiConfigLoader apiConfigLoader = new ApiConfigLoader();
            apiConfig = apiConfigLoader.load(instance.getAssets().open("api.config"));

        } catch (Exception ex) {
        }

        // Volley's disk cache lives in an images folder under the app cache directory. mkdirs
        // simply returns false when the folder already exists.
        File cacheDir = instance.getCacheDir();
        File rootCache = new File(cacheDir, "images");
        rootCache.mkdirs();
        diskCache = new DiskBasedCache(rootCache);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        requestQueue = new RequestQueue(diskCache, network);
        // The image loader shares this queue, so image fetches use the same disk cache and network
        // stack as other requests.
        imageLoader = new ImageLoader(requestQueue, imageCache);
        // Start the queue
        requestQueue.start();
    }

    /**
     * Returns the Base64-encoded SHA hash of the app signature, or an empty string on failure.
     */
    private String getSignatureHash() {
        try {
            String packageName = getApplicationContext().getPackageName();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            String signString = "";
            // Each pass overwrites signString, so with several signatures only the last digest is
            // returned; with none, the result is empty. Base64.DEFAULT wraps lines and ends the
            // text with a newline.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                signString = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
            return signString;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public final ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Builds a fresh RequestParams on every call from the shared apiConfig, which is null if
     * loading failed.
     */
    public static RequestParams getApiClient() {
        return new RequestParams(apiConfig);
    }

    public static AndroidApplication getInstance() {
        return instance;
    }

    public final RequestQueue getRequestQueue() {
        return requestQueue;
    }


    // GA

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    public HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so that two callers cannot create separate trackers for the same id. The first
     * call for an id builds the tracker and later calls return the cached one. APP_TRACKER uses a
     * literal id string, while the other two use configuration ids from TrackerResources.
     */
    synchronized public final Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker("UA-XXXXXXXX-X");
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(TrackerResources.TrackerIds.global_tracker);
            } else {
                t = analytics.newTracker(TrackerResources.TrackerIds.ecommerce_tracker);
            }
            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }

}
