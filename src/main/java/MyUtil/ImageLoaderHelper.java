/*
 * Holds process-wide state as public static fields that any class can read or overwrite, plus one
 * helper that loads an image URL into an ImageView with a fallback avatar. Values last only as
 * long as the process, and fields without an initializer start as null, 0 or false. The adapters
 * call displayImage for their avatar views.
 */
package MyUtil;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.soldatix.xosochemgio.soicauxoso.R;

public final class ImageLoaderHelper {
    public static String southDate;
    public static String centralDate;
    public static String password;
    public static int money;
    public static int score;
    public static String bannerFull;
    public static int level;
    public static int rank;
    public static String deviceId;
    public static String phone;
    public static String fullName;
    public static String lastMessage;
    /**
     * Fields with an initializer start from that value until other code assigns them; for example
     * userId begins at 10 and pageLimit at 10.
     */
    public static boolean loggedIn = false;
    public static int userId = 10;
    public static String tozacoUrl = "";
    public static String guideText = "";
    public static String rateUrl = "";
    public static int visibleRegion = 0;
    public static String bannerBottom = "";
    public static int unreadCount = 0;
    public static String address = "";
    public static String birthday = "";
    public static String gender = "";
    public static int admobStatus = 1;
    public static int selectedRegion = 1;
    public static int commentNumber = 1;
    public static boolean firstLaunch = true;
    public static int notificationCount = 0;
    public static int randomToShowAdFullNumber = 0;
    public static int showInterstitial = 0;
    public static String bannerTop = "";
    public static String northDate = "";
    public static String facebookId = "";
    public static String avatar = "";
    public static String facebookName = "";
    public static int loginNumber = 0;
    public static String numberChoose = "";
    public static int moneyCurrent = 0;
    public static String phoneNumber = "";
    public static int hitNumber = 0;
    public static int interstitialCount = 0;
    public static int pageLimit = 10;

    /**
     * Builds a new options object on every call, with R.drawable.avatar shown for an empty URL
     * and on failure, before loading the URL into the view.
     */
    public static void displayImage(String avatar_url, ImageView imageView) {
        // Because the options are rebuilt per call, rows in a list each get their own options
        // object.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageForEmptyUri(R.drawable.avatar);
        builder.showImageOnFail(R.drawable.avatar);
        DisplayImageOptions options = builder.build();
        // ImageLoader.getInstance returns the shared loader, which must already be initialised
        // elsewhere before this is called.
        ImageLoader.getInstance().displayImage(avatar_url, imageView, options);
    }
}
