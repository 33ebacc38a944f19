package MyUtil;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.c;
import com.nostra13.universalimageloader.core.d;
import com.nostra13.universalimageloader.core.display.b;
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
    public static boolean debugMode = false;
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

    /**
     * Builds a new options object on every call, with R.drawable.avatar set in both builder fields
     * b and c, before loading the URL into the view.
     */
    public static void displayImage(String avatar_url, ImageView imageView) {
        d.a();
        c.a builder = new c.a();
        builder.q = new b();
        builder.b = R.drawable.avatar;
        builder.c = R.drawable.avatar;
        c options = builder.a();
        d.a().a(avatar_url, imageView, options);
    }
}
