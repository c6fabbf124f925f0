/*
 * Keeps an ongoing foreground notification that shows one trending search word and opens
 * BrowserActivity with that word when tapped. Words come from a JSON list stored under
 * "hot_google_word_content" and are cached in hotWords, while the position in the list is kept in
 * SPUtils under "quick_search_count" so it survives restarts. Every start command, every run()
 * tick and each search-engine change event move to the next word, rebuild the notification and
 * reset a one-minute timer that calls run() again. The "update" extra clears both the cache and
 * the position so the next word is read fresh from storage. onDestroy unregisters from EventBus
 * and cancels the timer.
 */
package com.miterix.browser.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.hub.browser.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.GoogleTrendsItem;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.SearchEngineUtils;
import com.belbefen.utils.SPUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class QuickSearchService extends Service implements Runnable {
    /**
     * Stays null until stored JSON is parsed; null or empty means nextSearchWord returns null and
     * rereads storage on its next call.
     */
    private List<GoogleTrendsItem> hotWords;
    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Paired with unregister(this) in onDestroy; onEvent is only called while registered.
        EventBus.getDefault().register(this);
        handler = new Handler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
            // Any channel under the id "quick_search" is deleted and "quick_search_v1" is created
            // only when absent, so settings on an existing "quick_search_v1" channel are kept.
            NotificationChannel oldChannel = manager.getNotificationChannel("quick_search");
            if (oldChannel != null) {
                manager.deleteNotificationChannel("quick_search");
            }
            NotificationChannel newChannel = manager.getNotificationChannel("quick_search_v1");
            if (newChannel == null) {
                String name = getResources().getString(R.string.settings_quick_search);
                NotificationChannelGroup group = new NotificationChannelGroup("quick_search_v1", name);
                manager.createNotificationChannelGroup(group);
                newChannel = new NotificationChannel("quick_search_v1", name, NotificationManager.IMPORTANCE_DEFAULT);
                // Default importance with the channel sound cleared, so the notification is not
                // silenced but makes no sound when it is updated every minute.
                newChannel.setSound(null, null);
                newChannel.setGroup("quick_search_v1");
                manager.createNotificationChannel(newChannel);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Passing false leaves foreground mode but keeps the last notification on screen.
        stopForeground(false);
        handler.removeCallbacks(this);
        super.onDestroy();
    }


    public void onEvent(EventInfo eventInfo) {
        // A search-engine change rotates the word and rebuilds the notification so the new engine
        // icon shows, then restarts the one-minute timer.
        if (eventInfo.getId() == EventConstants.EVT_FUNCTION_SET_SEARCHER_ENGINE) {
            showForegroundNotification(nextSearchWord());
            handler.removeCallbacks(this);
            handler.postDelayed(this, 60 * 1000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String query = intent.getStringExtra("quick_search");
            if (!TextUtils.isEmpty(query)) {
                // "update" resets the stored position to zero and drops the cache, so the word
                // shown next is the first entry of the freshly read list.
                if (TextUtils.equals("update", query)) {
                    SPUtils.put("quick_search_count", 0);
                    hotWords = null;
                }
            }
        }
        showForegroundNotification(nextSearchWord());
        handler.removeCallbacks(this);
        handler.postDelayed(this, 60 * 1000);
        // START_STICKY lets the system restart the service with a null intent, which the check
        // above passes over and still shows a notification.
        return START_STICKY;
    }

    /**
     * Returns the word at the stored position and stores the next position. With three words, a
     * stored 2 returns the third word and stores 3; a stored 3 is not below the size, so the first
     * word is returned and 0 is stored. A position left high after the list shrank falls into the
     * same branch.
     */
    public String nextSearchWord() {
        String queryWord = null;
        if (hotWords == null) {
            String json = SPUtils.getString("hot_google_word_content", "");
            if (!TextUtils.isEmpty(json)) {
                hotWords = JSON.parseArray(json, GoogleTrendsItem.class);
            }
        }
        if (!android.support.design.util.AppUtils.INSTANCE.isListEmpty(hotWords)) {
            int count = SPUtils.getInt("quick_search_count", 0);
            if (count < hotWords.size()) {
                queryWord = hotWords.get(count).title;
                count++;
            } else {
                queryWord = hotWords.get(0).title;
                count = 0;
            }
            SPUtils.put("quick_search_count", count);
        }
        return queryWord;
    }

    public Notification buildNotification(String query) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.ec);
        remoteViews.setImageViewBitmap(R.id.i1, SearchEngineUtils.getCurrentEngineBitmap());
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The extra is always present, as an empty string when there is no word; the text view is
        // filled only when there is one.
        if (!TextUtils.isEmpty(query)) {
            bundle.putString("quick_search", query);
            remoteViews.setTextViewText(R.id.mj, query);
        } else {
            bundle.putString("quick_search", "");
        }
        intent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT with the fixed request code 1048573 makes each rebuild replace the
        // extras of the same pending intent, so a tap always carries the word now on screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1048573, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "quick_search_v1");
        builder.setContent(remoteViews);
        builder.setOngoing(true);
        // 2 is NotificationCompat.PRIORITY_MAX, which ranks the notification highest on versions
        // that use priority instead of channel importance.
        builder.setPriority(2);
        builder.setSmallIcon(R.drawable.icon_notification_quick_search);
        builder.setChannelId("quick_search_v1");
        builder.setSound((Uri) null);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    private void showForegroundNotification(String query) {
        // The id stays 1048573, so each call replaces the existing notification instead of adding
        // another.
        startForeground(1048573, buildNotification(query));
    }

    @Override
    public void run() {
        // Same step as in onStartCommand; rescheduling from here keeps the one-minute rotation
        // going until onDestroy cancels it.
        showForegroundNotification(nextSearchWord());
        handler.removeCallbacks(this);
        handler.postDelayed(this, 60 * 1000);
    }

}
