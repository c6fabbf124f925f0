/*
 * Keeps the browser's ordered list of WebTab objects and the index of the selected one, and
 * mirrors that list on disk so tabs can come back after a restart. saveTabs writes each tab's
 * state Bundle as a marshalled Parcel to a file named by its position, each thumbnail to a
 * matching image file, and the titles as a JSON array in preferences, along with the tab count and
 * selected index. restoreTabs reads these back but fully restores only the selected tab; selectTab
 * later loads any other tab whose web view is still null. Because files and titles are keyed by
 * position, closeTab, insertTab and addTab shift them whenever tabs move.
 */
package com.miterix.browser.activity.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hub.browser.R;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.webcore.MixedWebView;
import com.belbefen.utils.FileUtils2;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TabManager {

    // Saved tab states, one file per tab index
    public final static File HISTORY_CACHE_DIR = FileUtils2.getFile(FileUtils2.getCacheRoot(), "tab_history_cache_file");
    // Saved tab thumbnails, one file per tab index
    public final static File IMAGE_CACHE_DIR = FileUtils2.getFile(FileUtils2.getCacheRoot(), "tab_image_cache_file");
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * release sets it back to null.
     */
    private static volatile TabManager instance = null;
    private Context context;
    private List<WebTab> tabs;
    /**
     * -1 means nothing is selected; clearTabs, and closeTab once the list is empty, reset it to
     * -1.
     */
    private int currentIndex;
    /**
     * While true, saveTabs writes nothing.
     */
    private boolean restoring;
    private Bitmap previewBitmap;
    /**
     * Starts at -1 and is only stored and returned here.
     */
    private int pendingTabIndex;
    private boolean suspended;

    public TabManager(Context context) {
        this.currentIndex = -1;
        this.restoring = false;
        this.previewBitmap = null;
        this.pendingTabIndex = -1;
        this.suspended = false;
        this.context = context;
        this.tabs = new ArrayList();
    }

    /**
     * Only the context passed on the first call is kept; later contexts are ignored until release
     * clears the instance.
     */
    public static TabManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TabManager.class) {
                if (instance == null) {
                    instance = new TabManager(context);
                }
            }
        }
        return instance;
    }

    // Reads and deletes the saved state file of the tab at the given index
    private Bundle loadTabState(int index) {
        Parcel parcel = null;
        try {
            if (!HISTORY_CACHE_DIR.exists()) {
                return null;
            }
            File file = getStateFile(index);
            if (!file.exists()) {
                return null;
            }
            byte[] bytes = FileUtils2.readBytes(file);
            // The file is deleted before it is parsed, so a saved state can be loaded only once
            // and a corrupt file is removed rather than failing again on the next load.
            FileUtils2.delete(file);
            parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return (Bundle) parcel.readParcelable(Bundle.class.getClassLoader());
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        } finally {
            // The parcel is recycled on both the success and the failure path.
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * Files are named by the decimal index, so tab 3 maps to "3"; because mkdirs runs here,
     * calling this makes HISTORY_CACHE_DIR exist even if nothing is written.
     */
    public File getStateFile(int index) {
        HISTORY_CACHE_DIR.mkdirs();
        return FileUtils2.getFile(HISTORY_CACHE_DIR, String.valueOf(index));
    }

    public void recyclePreview() {
        if (this.previewBitmap != null) {
            this.previewBitmap.recycle();
            this.previewBitmap = null;
        }
    }

    public File getImageFile(int index) {
        IMAGE_CACHE_DIR.mkdirs();
        return FileUtils2.getFile(IMAGE_CACHE_DIR, String.valueOf(index));
    }

    /**
     * The tabs are destroyed and the singleton is dropped, so the next getInstance call builds a
     * fresh manager with an empty list.
     */
    public void release() {
        recyclePreview();
        clearTabs();
        instance = null;
    }

    public synchronized void clearTabs() {
        if (this.tabs != null) {
            for (WebTab tab : this.tabs) {
                tab.destroy();
            }
            // Removing the list from itself empties it.
            this.tabs.removeAll(this.tabs);
        }
        this.currentIndex = -1;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    public List<WebTab> getTabs() {
        return this.tabs;
    }

    /**
     * Only the upper bound is checked, so a negative index is stored and getCurrentTab then
     * returns null; unlike selectTab, this does not load saved state.
     */
    public void setCurrentIndex(int index) {
        if (this.tabs.size() > index) {
            this.currentIndex = index;
        }
    }

    public int getTabCount() {
        return this.tabs.size();
    }

    public Bitmap getPreviewBitmap() {
        return this.previewBitmap;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public WebTab getCurrentTab() {
        if (this.currentIndex < 0 || this.currentIndex >= this.tabs.size()) {
            return null;
        }
        return this.tabs.get(this.currentIndex);
    }

    /**
     * Also returns null when the selected tab has not been given a web view yet.
     */
    public MixedWebView getCurrentWebView() {
        if (this.tabs == null || this.tabs.size() <= 0) {
            return null;
        }
        WebTab tab = getCurrentTab();
        if (tab != null) {
            return tab.webView;
        }
        return null;
    }

    public int getPendingTabIndex() {
        return this.pendingTabIndex;
    }

    public boolean isFull() {
        // Same limit of 16 that addTab and insertTab enforce.
        if (getTabCount() >= 16) {
            return true;
        }
        return false;
    }

    public boolean isSuspended() {
        return this.suspended;
    }

    // Draws the view into a bitmap and returns a copy scaled to half size
    public Bitmap captureThumbnail(View view) {
        // A view that is not yet laid out has zero size and yields null.
        if (view == null) {
            return null;
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // RGB_565 has no alpha channel; a 1080x1920 view comes back as a 540x960 copy.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            view.draw(new Canvas(bitmap));
            Matrix matrix = new Matrix();
            matrix.setScale(0.5f, 0.5f);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        } finally {
            // The full-size source is recycled in every case; only the scaled copy reaches the
            // caller.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        this.previewBitmap = bitmap;
    }

    /**
     * Tabs that are not home pages keep their own thumbnails.
     */
    public void applyThumbnail(byte[] thumbnail) {
        if (this.tabs != null) {
            for (WebTab webTab : this.tabs) {
                // Every home-page tab gets the same bytes.
                if (webTab.isHomePage()) {
                    webTab.setThumbnail(thumbnail);
                }
            }
        }
    }

    /**
     * Encodes the preview as JPEG at quality 60; returns null when there is no preview or
     * compression throws.
     */
    public byte[] getPreviewJpeg() {
        if (this.previewBitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                this.previewBitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
                return byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
            }
        }
        return null;
    }

    public synchronized void closeTab(int index) {
        if (this.tabs.size() > index) {
            File file;
            if (HISTORY_CACHE_DIR.exists()) {
                // Closing tab 1 of 4 deletes file "1", then moves "2" to "1" and "3" to "2", so
                // each file still matches its tab position.
                getStateFile(index).delete();
                // Shift the saved states of the following tabs down by one
                for (int next = index + 1; next < this.tabs.size(); next++) {
                    file = getStateFile(next);
                    if (file.exists()) {
                        FileUtils2.move(file, getStateFile(next - 1));
                    }
                }
                try {
                    // If the stored titles do not parse, the exception is logged and the stored
                    // titles stay as they were.
                    JSONArray titles = new JSONArray(SPUtils.getString("restore_title"));
                    if (index < titles.length()) {
                        titles.remove(index);
                    }
                    SPUtils.put("restore_title", titles.toString());
                } catch (JSONException e) {
                    LogUtils.logException(e);
                }
            }
            this.tabs.get(index).destroy();
            this.tabs.remove(index);
            int newIndex = this.currentIndex;
            // Closing a tab at or before the selection moves the selection back by one, clamped at
            // 0: with the selection at 2, closing 0 selects 1, which is the same tab as before.
            if (index <= this.currentIndex) {
                newIndex = this.currentIndex > 0 ? this.currentIndex - 1 : 0;
            }
            selectTab(newIndex);
        }
        // When the last tab is closed, selectTab(0) rejects the empty list, so the selection is
        // cleared here.
        if (this.tabs.size() == 0) {
            this.currentIndex = -1;
        }
    }

    /**
     * Places the new tab right after the current one without changing the selection; with no
     * selection (-1) it goes to position 0.
     */
    public synchronized void insertTab(String url) {
        if (this.tabs.size() < 16) {
            WebTab webTab = new WebTab(this.context, url);
            if (HISTORY_CACHE_DIR.exists()) {
                // Moves run from the end so each file lands in a slot already vacated: with 4 tabs
                // and the selection at 1, "3" moves to "4", then "2" to "3", freeing position 2.
                for (int index = this.tabs.size() - 1; index > this.currentIndex; index--) {
                    File file = getStateFile(index);
                    if (file.exists()) {
                        FileUtils2.move(file, getStateFile(index + 1));
                    }
                }
                try {
                    JSONArray titles = new JSONArray(SPUtils.getString("restore_title"));
                    if (this.currentIndex < titles.length()) {
                        insertTitle(titles, this.currentIndex + 1, url);
                    }
                    SPUtils.put("restore_title", titles.toString());
                } catch (JSONException e) {
                    LogUtils.logException(e);
                }
            }
            this.tabs.add(this.currentIndex + 1, webTab);
            EventUtils.post(EventConstants.EVT_FUNCTION_TAB_SELECT);
            EventUtils.post(EventConstants.EVT_FUNCTION_ADD_BACKGROUND_TAB);
        } else {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.tab_max_window_limit), Toast.LENGTH_SHORT).show();
        }
    }

    public synchronized void addTab(String url) {
        if (getTabCount() < 16) {
            WebTab webTab = new WebTab(this.context, url);
            if (this.currentIndex >= 0) {
                File file;
                // Only tabs whose web view is null are visited for shifting, since those are the
                // tabs whose state is still waiting on disk.
                for (int index = this.tabs.size() - 1; index >= this.currentIndex; index--) {
                    if (this.tabs.get(index).webView == null) {
                        if (HISTORY_CACHE_DIR.exists()) {
                            file = getStateFile(index);
                            if (file.exists()) {
                                FileUtils2.move(file, getStateFile(index + 1));
                            }
                        }
                        try {
                            JSONArray titles = new JSONArray(SPUtils.getString("restore_title"));
                            // A title is inserted only when the stored titles match the tab count,
                            // so a mismatched list is written back unchanged.
                            if (this.currentIndex < titles.length() && titles.length() == this.tabs.size()) {
                                insertTitle(titles, this.currentIndex + 1, url);
                            }
                            SPUtils.put("restore_title", titles.toString());
                        } catch (JSONException e) {
                            LogUtils.logException(e);
                        }
                    }
                }
            }
            // The new tab becomes the selection; from an empty manager, -1 becomes 0 and the tab
            // is added at position 0.
            this.currentIndex++;
            tabs.add(this.currentIndex == -1 ? 0 : this.currentIndex, webTab);
            EventUtils.post(EventConstants.EVT_PAGE_DESK_SWITCH);
        } else {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.tab_max_window_limit), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Out-of-range indexes are ignored; a tab without a web view is rebuilt from its saved file,
     * which loadTabState then deletes.
     */
    public void selectTab(int index) {
        if (index >= 0 && this.tabs.size() > index) {
            this.currentIndex = index;
            WebTab webTab = this.tabs.get(index);
            if (webTab.webView == null) {
                webTab.restoreState(loadTabState(this.currentIndex));
            }
        }
    }

    /**
     * Restores only when the preference count, the saved index, the number of state files and the
     * number of titles all agree.
     */
    public void restoreTabs() {
        try {
            int count = SPUtils.getInt("tab_count", Integer.valueOf(0));
            int savedIndex = SPUtils.getInt("tab_index", Integer.valueOf(-1));
            String string = SPUtils.getString("restore_title");
            if (TextUtils.isEmpty(string)) {
                return;
            }
            JSONArray titles = new JSONArray(string);
            File[] listFiles = HISTORY_CACHE_DIR.listFiles();
            // The saved index must fall within 0 to count-1.
            if (!HISTORY_CACHE_DIR.exists() || count == 0 || savedIndex >= count || savedIndex < 0 || listFiles == null) {
                return;
            }
            // Saved data is inconsistent, drop it
            if (listFiles.length != count || titles.length() != count) {
                FileUtils2.delete(HISTORY_CACHE_DIR);
                FileUtils2.delete(IMAGE_CACHE_DIR);
                return;
            }
            this.currentIndex = savedIndex;
            // From here on an exception leaves the tabs rebuilt so far in the list.
            this.tabs.clear();
            for (int index = 0; index < count; index++) {
                WebTab webTab;
                if (index == savedIndex) {
                    webTab = new WebTab(this.context);
                    // Only the selected tab is fully restored now; the others keep their state
                    // files until selectTab loads them.
                    webTab.restoreState(loadTabState(index));
                } else {
                    webTab = new WebTab(this.context);
                    webTab.setTitle((String) titles.get(index));
                }
                File imageFile = getImageFile(index);
                // Each thumbnail file is read and then deleted, so a thumbnail is used for only
                // one restore.
                webTab.setThumbnail(FileUtils2.readBytes(imageFile));
                imageFile.delete();
                this.tabs.add(webTab);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Skipped when recovery is turned off, while restoring is set, or when there are no tabs.
     */
    public void saveTabs() {
        if (SettingsHelper.isRecoveryHistoryEnabled() && !this.restoring && this.tabs.size() != 0) {
            try {
                int i;
                SPUtils.put("tab_index", this.currentIndex);
                SPUtils.put("tab_count", this.tabs.size());
                List bundles = new ArrayList();
                if (this.tabs != null && this.tabs.size() > 0) {
                    for (i = 0; i < this.tabs.size(); i++) {
                        bundles.add(this.tabs.get(i).saveState());
                    }
                }
                for (i = 0; i < bundles.size(); i++) {
                    if (bundles.get(i) != null) {
                        File file = getStateFile(i);
                        // An existing state file is never replaced by an empty Bundle; an empty
                        // one is written only if no file exists yet.
                        if (!file.exists() || ((Bundle) bundles.get(i)).size() != 0) {
                            Parcel parcel = Parcel.obtain();
                            parcel.writeParcelable((Parcelable) bundles.get(i), 0);
                            FileUtils2.writeBytes(file, parcel.marshall());
                            parcel.recycle();
                        }
                    }
                }
                JSONArray titles = new JSONArray();
                for (i = 0; i < this.tabs.size(); i++) {
                    titles.put(this.tabs.get(i).getTitle());
                }
                // Image files are written only for tabs that have a thumbnail; no existing image
                // file is deleted.
                for (i = 0; i < this.tabs.size(); i++) {
                    if (this.tabs.get(i).getThumbnail() != null) {
                        FileUtils2.writeBytes(getImageFile(i), this.tabs.get(i).getThumbnail());
                    }
                }
                // Titles are stored last, after the files; restoreTabs checks that their count
                // matches the file count.
                SPUtils.put("restore_title", titles.toString());
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * restore_title is kept, but restoreTabs stops early because the count then reads as 0;
     * browsing history is also cleared when the exit-clear setting is on.
     */
    public static void clearTabCache() {
        SPUtils.clear("tab_index");
        SPUtils.clear("tab_count");
        FileUtils2.delete(HISTORY_CACHE_DIR);
        FileUtils2.delete(IMAGE_CACHE_DIR);
        if (SettingsHelper.isExitClearHistoryEnabled()) {
            HistoryDatabase.getInstance().clear();
        }
    }

    public void setPendingTabIndex(int index) {
        this.pendingTabIndex = index;
    }

    // Inserts a title at the given position, moving the later titles up by one
    private static void insertTitle(JSONArray titles, int at, String title) throws JSONException {
        // Each title from position at onward moves up one slot: [a,b,c] with at 1 and t becomes
        // [a,t,b,c]; when at equals the length, the loop does not run and the title is appended.
        for (int i = titles.length(); i > at; i--) {
            titles.put(i, titles.get(i - 1));
        }
        titles.put(at, title);
    }
}
