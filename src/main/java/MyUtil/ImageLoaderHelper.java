package MyUtil;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.soldatix.xosochemgio.soicauxoso.R;

/**
 * Keeps app-wide session values as mutable statics next to the image helper; nothing here
 * synchronizes access to them.
 */
public final class ImageLoaderHelper {
    public static String userId;
    public static String userName;
    public static String password;
    public static int money;
    public static int score;
    public static String token;
    public static int level;
    public static int rank;
    public static String deviceId;
    public static String phone;
    public static String fullName;
    public static String lastMessage;
    public static boolean DEBUG = false;
    public static int pageSize = 10;
    public static String email = "";
    public static String nickname = "";
    public static String avatarUrl = "";
    public static int counter = 0;
    public static String status = "";
    public static int unreadCount = 0;
    public static String address = "";
    public static String birthday = "";
    public static String gender = "";
    public static int currentPage = 1;
    public static int selectedRegion = 1;
    public static int selectedTab = 1;
    public static boolean firstLaunch = true;
    public static int notificationCount = 0;
    public static int startPage = 0;
    public static int totalPages = 0;
    public static String message = "";
    public static String accessToken = "";
    public static String ticketTitle = "";
    public static String ticketCode = "";
    public static String dateText = "";
    public static int loadCount = 0;
    public static String result = "";
    public static int lotteryType = 0;
    public static String region = "";
    public static int maxRetries = 0;
    public static int offset = 0;
    public static int pageLimit = 10;

    /**
     * Builds a new options object on every call, with R.drawable.avatar shown for an empty URL
     * and on failure, before loading the URL into the view.
     */
    public static void displayImage(String avatar_url, ImageView imageView) {
        ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageForEmptyUri(R.drawable.avatar);
        builder.showImageOnFail(R.drawable.avatar);
        DisplayImageOptions options = builder.build();
        ImageLoader.getInstance().displayImage(avatar_url, imageView, options);
    }
}
