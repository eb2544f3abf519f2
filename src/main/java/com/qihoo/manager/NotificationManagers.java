/*
 * Posts status-bar notifications through the system NotificationManager from one process-wide
 * instance, built with the context returned by QihooApplication.getAppContext(). The shorter
 * showNotifications overloads fill in the id 1, the current time or a null expanded view, and all
 * end in the full overload. That overload builds the Notification with the old constructor below
 * API 11 or with Notification.Builder from 11 on, then posts it under the given id. Every
 * notification auto-cancels on tap, uses the ticker as its title and uses the icon set through
 * setNotificationImageId; cancel removes one by the same id.
 */
package com.qihoo.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.qihoo.application.QihooApplication;

public class NotificationManagers {

    // 默认Notify的ID
    private static int DEFAULTS_ID = 1;

    private static volatile NotificationManagers instance;

    private Context mContext;

    private NotificationManager m_NotificationManager;

    private int mImgId;

    public static NotificationManagers getInstance() {
        if (instance == null) {
            synchronized (NotificationManagers.class) {
                if (instance == null) {
                    instance = new NotificationManagers(QihooApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    private NotificationManagers(Context context) {
        this.mContext = context;
        // The string is the value of Context.NOTIFICATION_SERVICE. In a fresh instance the field
        // is still null, so the service is always fetched here.
        if (m_NotificationManager == null)
            m_NotificationManager = ((NotificationManager) context.getSystemService("notification"));
    }

    public void showNotifications(Intent intent, int defaults, String ticker, String text, int notificationDefaults) {
        showNotifications(intent, defaults, ticker, text, null, System.currentTimeMillis(), notificationDefaults);
    }

    public void showNotifications(Intent intent, int defaults,String ticker, String text, long when, int notificationDefaults) {
        showNotifications(intent, defaults, ticker, text, null, when, notificationDefaults);
    }

    /**
     * 取消指定id的通知
     * 
     * @param targetId
     *            通知的id
     */
    public void cancel(int targetId) {
        m_NotificationManager.cancel(targetId);
    }

    public void showNotifications(Intent intent, String ticker, String text, int defaults) {
        showNotifications(intent, ticker, text, null, defaults);
    }

    public void showNotifications(Intent intent, String ticker, String text, RemoteViews bigContentView, int defaults) {
        showNotifications(intent, DEFAULTS_ID, ticker, text, bigContentView, System.currentTimeMillis(), defaults);
    }

    /**
     * 参数 notificationDefaults， 如果你想让默认的设置，使用 Notification.DEFAULT_ALL ， 如果你想用自定义的
     * 那么就不要 使用DEFAULT_XXX ，而是直接 给参数notificationDefaults初始化＝0，使其不等于 DEFAULT_ALL即可。 <br />
     * 
     * @param intent
     *            点击通知时启动的activity意图
     * @param defaults
     *            对于特定 应用 使用不同的id 进行设置
     * @param ticker
     *            标签
     * @param text
     *            里面的内容
     * @param when
     *            时间
     * @param notificationDefaults
     *            默认的设置
     */
    public void showNotifications(Intent intent, int defaults, String ticker, String text, RemoteViews bigContentView, long when, int notificationDefaults) {
        Notification notification;
        if (Build.VERSION.SDK_INT < 11) {
            notification = createNotificationForLow(intent, defaults, ticker, text, when, notificationDefaults);
        } else {
            notification = createNotificationForHigh(intent, defaults, ticker, text, bigContentView, when, notificationDefaults);
        }
        // defaults serves as both the notify id and the PendingIntent request code, so
        // notifications under different ids keep separate tap targets even when their intents are
        // equal. FLAG_CANCEL_CURRENT cancels the PendingIntent made earlier for the same id and an
        // equal intent.
        m_NotificationManager.notify(defaults, notification);
    }

    /**
     * API 11 之前
     */
    @SuppressWarnings("deprecation")
    private Notification createNotificationForLow(Intent intent, int defaults, String ticker, String text, long when, int notificationDefaults) {

        Notification notification = new Notification(mImgId, ticker, when);
        // Assignment rather than OR leaves auto-cancel as the only flag, so the notification is
        // removed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = notificationDefaults;

        // The ticker doubles as the title, as it does in the Builder path.
        CharSequence contentTitle = ticker;
        CharSequence contentText = text;
        PendingIntent contentItent = PendingIntent.getActivity(mContext, defaults, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.setLatestEventInfo(mContext,
                                       contentTitle,
                                       contentText,
                                       contentItent);

        return notification;

    }

    /**
     * API 11 及以上
     */
    @SuppressLint("NewApi")
    private Notification createNotificationForHigh(Intent intent, int defaults, String ticker, String text, RemoteViews bigContentView, long when, int notificationDefaults) {
        PendingIntent contentItent = PendingIntent.getActivity(mContext, defaults, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // PRIORITY_MAX asks for the highest placement, and setAutoCancel removes the notification
        // once tapped, matching FLAG_AUTO_CANCEL in the old path.
        Notification.Builder builder = new Notification.Builder(mContext)
                .setWhen(when)
                .setSmallIcon(mImgId)
                .setTicker(ticker)
                .setContentTitle(ticker)
                .setContentText(text)
                .setContentIntent(contentItent)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true);
        Notification nofication = builder.build();
        // Set after build(), so it overrides whatever the builder set. A null bigContentView
        // leaves no expanded layout.
        nofication.defaults = notificationDefaults;
        nofication.bigContentView = bigContentView;
        return nofication;
    }

    /**
     * 这是设置前台状态栏时候的icon了
     */
    public void setNotificationImageId(int imgId) {
        // Read when a notification is built, so it affects only notifications posted after this
        // call; until then the icon id is 0.
        this.mImgId = imgId;
    }

}
