/*
 * Turns a PushItem into a system notification that opens ActivityBookShelf when tapped.
 * handleAction2, handleAction8 and handleAction9 each just call showPush. On Android O and later
 * the push channel is created first, since notifications there must name an existing channel.
 */
package pushcore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.thirdplatform.push.PushItem;

/**
 * 把推送展示为通知，点击打开应用
 */
public class PushManager {

    public static final String CHANNEL_ID = "push";

    private static PushManager instance;

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * These three differ only in name; each shows the item the same way.
     */
    public void handleAction2(Context context, PushItem item) {
        showPush(context, item);
    }

    public void handleAction8(Context context, PushItem item) {
        showPush(context, item);
    }

    public void handleAction9(Context context, PushItem item) {
        showPush(context, item);
    }

    public void showPush(Context context, PushItem item) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Creating a channel whose id already exists adds no second channel, so this runs on every
        // push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // FLAG_ACTIVITY_NEW_TASK lets the activity start when context is not an Activity.
        Intent open = new Intent(context, ActivityBookShelf.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing title falls back to the app name, and auto-cancel removes the notification
        // once tapped.
        builder.setSmallIcon(R.drawable.push_small_icon)
                .setContentTitle(item.mPushTitle != null ? item.mPushTitle : context.getString(R.string.app_name))
                .setContentText(item.mPushContent)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        // The hash of the id string is the notification id, so a later push with the same id
        // replaces the earlier notification instead of adding one.
        manager.notify(String.valueOf(item.mPushID).hashCode(), builder.build());
    }
}
