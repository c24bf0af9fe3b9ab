/*
 * Turns incoming FCM data messages into a centered toast and, for some message types, a system
 * notification that opens StartActivity. onMessageReceived stores the payload's "gubun", "msg" and
 * "imageurl" values in fields. GET_GCM packs the type and text into an array and posts it from a
 * worker thread to handler. handleMessage then shows the toast and, for types "T" and "L", calls
 * notificationWithBigText. The notification builders share the channel id, the fixed notification
 * id and the launch intent's action and extra key.
 */
package ph.raldevel.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import ph.raldevel.R;
import ph.raldevel.StartActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Action and extra key put on the launch intent, so the opened activity can detect a push tap
     * and read the message text.
     */
    public final static String FCM_ACTION = "FCM";
    public final static String FCM_ACTION_INTENT_KEY = "FCM_KEY_MSG";

    private static final String TAG = "MyFirebaseMsgService";
    Context _context;
    /**
     * Every notify call uses this one id, so each new notification replaces the previous one
     * instead of stacking.
     */
    int nNotificationId = 6036;

    private final String PUSH_TITLE = "[notice] ";
    private String PUSH_GUBUN = "";
    private String PUSH_CONTENT = "";
    private String PUSH_BANNER_IMAGE_URL = "";

    /**
     * Shared by every builder and by the channel created on API 26 and above; creating the channel
     * on each notification is allowed because an existing id is reused.
     */
    String channelId = "RALDEVEL_CHL";

    /**
     * Values of the payload's "gubun" key; handleMessage acts only on the text and big-font codes.
     */
    private final String GUBUN_TEXT = "T";
    private final String GUBUN_BIGFONT = "L";
    private final String GUBUN_IMAGE = "B";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> map = remoteMessage.getData();

        // A message with an empty data map stores nothing and shows nothing here; missing keys are
        // stored as null by Map.get.
        if (map.size() > 0) {
            PUSH_GUBUN = map.get("gubun");
            PUSH_CONTENT = map.get("msg");
            PUSH_BANNER_IMAGE_URL = map.get("imageurl");

            GET_GCM();
        }

    }


    public void GET_GCM() {
        // The type and text are copied into this array now, so later changes to the fields do not
        // affect this message.
        final String[] data = {PUSH_GUBUN, PUSH_CONTENT};
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The no-argument Handler is bound to the looper of the thread that built the
                // service, so handleMessage runs there and not on this worker thread.
                handler.sendMessage(handler.obtainMessage(0, data));
            }

        }).start();
    }

    /**
     * The PUSH_ values are copied into the message when it arrives, so a message received in
     * between does not overwrite them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The application context is used for the toast and notification so that neither holds
            // on to the service itself.
            _context = getApplicationContext();
            String[] data = (String[]) msg.obj;
            Toast toast = Toast.makeText(_context, data[1], Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, Gravity.NO_GRAVITY, 0);
            toast.show();

            try {
                // A null type makes the switch on a String throw NullPointerException, which the
                // catch absorbs; such a message still gets the toast shown above.
                switch (data[0]) {
                    case GUBUN_TEXT:
                    case GUBUN_BIGFONT:
                        notificationWithBigText(_context, PUSH_TITLE, data[1],
                                R.drawable.s06_nssupply_popup_tjprogram, StartActivity.class);
                        break;
                }

            } catch (Exception e) {
                String errLastMessage = e.getMessage();
            }
        }
    };


    /**
     * Builds a notification from the custom row_gcm_push layout, filling its push_title and
     * push_message views with the given text.
     */
    void notificationWithColorFont(Context mContext, String title, String message, int icon, Class<?> cls) {

        NotificationCompat.Builder builder = null;
        NotificationManager notificationManager;

        Bitmap mLargeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.s00_launcher_1);

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.row_gcm_push);

        Intent intent = new Intent(mContext, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(FCM_ACTION);
        intent.putExtra(FCM_ACTION_INTENT_KEY, message);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and swaps its
        // extra for the newest message, which matches the single notification id.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder = new NotificationCompat.Builder(mContext, channelId)
                .setAutoCancel(true)
                .setSmallIcon(icon)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setContent(contentView);


        // The RemoteViews text is set after setContent but before build() at the end, so the built
        // notification carries these values.
        contentView.setTextViewText(R.id.push_title, title);
        contentView.setTextViewText(R.id.push_message, message);

        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        String notiServiceName = Context.NOTIFICATION_SERVICE;
        notificationManager = (NotificationManager) mContext.getSystemService(notiServiceName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "RALDEVEL NOTICE";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(nNotificationId, builder.build());

    }


    /**
     * The path used for the "T" and "L" types: the collapsed view shows one line of the message,
     * and the expanded big-text style shows all of it under the title.
     */
    void notificationWithBigText(Context mContext, String title, String message, int icon, Class<?> cls) {
        NotificationCompat.Builder builder = null;
        NotificationManager notificationManager;

        Bitmap mLargeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.s06_nssupply_popup_tjprogram);

        Intent intent = new Intent(mContext, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(FCM_ACTION);
        intent.putExtra(FCM_ACTION_INTENT_KEY, message);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder = new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(icon)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);

        // BigText 스타일을 생성
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // Shown as the summary line of the expanded view for every big-text notification.
        bigTextStyle.setSummaryText("GVSMART");
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(message);

        // StyleText 작성
        builder.setStyle(bigTextStyle);
        builder.setContentIntent(contentIntent);

        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        String notiServiceName = Context.NOTIFICATION_SERVICE;
        notificationManager = (NotificationManager) mContext.getSystemService(notiServiceName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "RALDEVEL NOTICE";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(nNotificationId, builder.build());
    }

    /**
     * Shows the banner bitmap in the expanded view with the message as its summary; its intent has
     * no FCM action or extra, so the opened activity cannot tell it came from a push.
     */
    void notificationWithBigPicture(Context mContext, String title, String message, int icon, Bitmap banner, Class<?> cls) {
        // 1. Builder 객체 얻기
        NotificationCompat.Builder builder = null;
        NotificationManager manager;

        Intent intent = new Intent(mContext, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder = new NotificationCompat.Builder(mContext, channelId)
                // Small Image(아이콘) 설정
                .setSmallIcon(icon)
                // Alert 메시지
                .setTicker(title)
                // Title 설정
                .setContentTitle(title)
                // Content Message 설정
                .setContentText(message)
                // Auto Cancel 설정 - 터치하면 자동으로 사라지게 한다
                .setAutoCancel(true);


        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(message);
        bigPictureStyle.bigPicture(banner);

        builder.setStyle(bigPictureStyle);
        builder.setContentIntent(contentIntent);

        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        String notiServiceName = Context.NOTIFICATION_SERVICE;
        manager = (NotificationManager) mContext.getSystemService(notiServiceName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Channel human readable title";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        manager.notify(nNotificationId, builder.build());
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(Map<String, String> message) {
        // CLEAR_TOP with SINGLE_TOP brings an existing StartActivity to the front instead of
        // stacking a new one, and FLAG_ONE_SHOT lets the PendingIntent fire only once.
        Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder is made without a channel id, and the pattern {1000, 1000} waits 1000 ms and
        // then vibrates for 1000 ms, while the white light blinks 1500 ms on and 1500 ms off.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.tj_logo)
                .setContentTitle("TJmedia")
                .setContentText(message.get("msg"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setVibrate(new long[] { 1000, 1000})
                .setLights(Color.WHITE, 1500, 1500)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(nNotificationId /* ID of notification */, notificationBuilder.build());
    }
}
