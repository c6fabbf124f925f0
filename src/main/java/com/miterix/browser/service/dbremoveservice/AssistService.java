package com.miterix.browser.service.dbremoveservice;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.constant.SiteConstants;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.belbefen.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * As an IntentService, each intent is handled on a worker thread, so the database and asset reads
 * here stay off the main thread.
 */
public class AssistService extends IntentService {
    public AssistService() {
        super("AssistService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            List<ShortCutItem> shortCutItems = ShortCutDao.getInstance().getTopShortCuts();
            if (shortCutItems.size() == 0 && !SettingsHelper.isShortCutInitialized()) {
                List<ShortCutItem> favoriteItems = new ArrayList<>();
                for (Map.Entry<String, String> entry : SiteConstants.defaultSites.entrySet()) {
                    // Checked before adding, so at most nine items are built even when the map
                    // holds more entries.
                    if (favoriteItems.size() >= 9) {
                        break;
                    }
                    ShortCutItem shortCutItem = new ShortCutItem();
                    shortCutItem.setTitle(entry.getKey());
                    shortCutItem.setUrl(entry.getValue());
                    if (shortCutItem.getUrl() != null && !shortCutItem.getUrl().startsWith("http")) {
                        shortCutItem.setUrl("http://" + shortCutItem.getUrl());
                    }
                    String localIconPath = CommonUtils.getLocalIconRelativePath(shortCutItem.getUrl());
                    try {
                        if (!TextUtils.isEmpty(localIconPath)) {
                            Bitmap bitmap = ImageUtils.getImageFromAssetsFile(localIconPath);
                            if (bitmap != null) {
                                byte[] iconBytes = ImageUtils.getBytesFromBitmap(bitmap);
                                // Icon bytes are set only when the bitmap encodes to a non-empty
                                // array; otherwise the item keeps whatever default its class
                                // holds.
                                if (iconBytes != null && iconBytes.length > 0) {
                                    shortCutItem.setIconBytes(iconBytes);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logError(e);
                    }
                    favoriteItems.add(shortCutItem);
                }
                ShortCutDao.getInstance().saveShortCuts(favoriteItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            EventUtils.post(EventConstants.EVT_EDIT_SHORTCUT_DATA_CHANGED);
            SettingsHelper.markShortCutInitialized();
        }
    }


}
