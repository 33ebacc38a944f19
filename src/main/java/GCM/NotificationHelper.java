/*
 * Posts a system notification that opens the given intent when tapped. The constructor's context
 * and text are kept in public fields, and the static method works only from its arguments.
 */
package GCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public final class NotificationHelper {
    public Context context;
    public String text;

    public NotificationHelper(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public static void showNotification(Intent notifyIntent, Context context, NotificationCompat.Builder mBuilder) {
        // NEW_TASK lets the activity start from a non-activity context; SINGLE_TOP reuses it if it
        // is already on top.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, notifyIntent, 0));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(new Random().nextInt(100), mBuilder.build());
    }
}
