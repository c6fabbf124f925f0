/*
 * Reads the search engine list, a JSON array stored in the file "engine" under
 * search_engine_icon/, and answers questions about the selected engine. Entries carry "id", "t"
 * (display name), "u" (search URL with %s for the query) and "icon" (a file name in the same
 * directory). The current engine is the entry whose id equals SettingsHelper.getSearchEngine().
 * The name and URL getters fall back to Google values and reset the setting to 0 when that lookup
 * fails.
 */
package com.miterix.browser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.util.AppUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hub.browser.R;
import com.miterix.browser.config.SettingsHelper;
import com.belbefen.utils.FileUtils2;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

public class SearchEngineUtils {
    
    /**
     * Directory prefix for both the engine list file and each engine's icon file.
     */
    public static final String SEARCH_ENGINE_ICON = "search_engine_icon/";
    
    public static Bitmap getCurrentEngineBitmap() {
        try {
            byte[] ba = getCurrentEngineIcon();
            // A null icon makes ba.length throw, and the catch returns the bundled icon_google
            // bitmap. Bytes that fail to decode make decodeByteArray return null without throwing,
            // so null is returned then.
            return BitmapFactory.decodeByteArray(ba, 0, ba.length);
        }catch(Exception e){
            e.printStackTrace();
            return BitmapFactory.decodeResource(AppUtils.INSTANCE.getResources(),R.drawable.icon_google);
        }
    }
    
    
    public static byte[] getCurrentEngineIcon() {
        try {
            JSONObject jsonObject = getCurrentEnginesJSON();
            return FileUtils2.readBytes(SEARCH_ENGINE_ICON + jsonObject.getString("icon"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    
    public static String getCurrentEngineName() {
        try {
            JSONObject jsonObject = getCurrentEnginesJSON();
            // If no entry matches the stored id, getCurrentEnginesJSON returns null and this line
            // throws; the catch then resets the setting to 0 and returns "Google".
            return jsonObject.getString("t");
        } catch (Exception e) {
            e.printStackTrace();
            SettingsHelper.setSearchEngine(0);
            return "Google";
        }
    }
    
    public static String getCurrentEngineUrl() {
        try {
            JSONObject jsonObject = getCurrentEnginesJSON();
            return jsonObject.getString("u");
        } catch (Exception e) {
            e.printStackTrace();
            SettingsHelper.setSearchEngine(0);
            // Same fallback as the name getter; %s marks where the query is inserted.
            return "http://www.google.com.ng/m/search?hl=en&q=%s";
        }
    }
    
    public static String[] getCurrentEnginesArrayName() {
        String[] array = null;
        try {
            JSONArray jsonArray = getSearchEngineJSON();
            // Names come out in file order, so position i matches getEngineIconByIndex(i). If the
            // list cannot be read, this throws before array is assigned and null is returned.
            array = new String[jsonArray.size()];
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                array[i] = jsonObject.getString("t");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
    
    public static JSONObject getCurrentEnginesJSON() {
        try {
            int engineId = SettingsHelper.getSearchEngine();
            
            JSONArray jsonArray = getSearchEngineJSON();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Matches on the id field, not on position. getInteger yields an Integer that is
                // unboxed for ==, so an entry without an id throws and the catch ends the search
                // with null.
                if (jsonObject.getInteger("id") == engineId) {
                    return jsonObject;
                }
            }
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setDefaultEngine(int index) {
        try {
            // A negative index removes the stored key; any other value is saved under it.
            if (index < 0) SPUtils.clear("search_engines");
            else SPUtils.put("search_engines",index);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public static byte[] getEngineIconByIndex(int index) {
        try {
            JSONArray jsonArray = getSearchEngineJSON();
            // Looks up by array position; an out-of-range index throws, and the catch returns
            // null.
            JSONObject jsonObject = jsonArray.getJSONObject(index);
            return FileUtils2.readBytes(SEARCH_ENGINE_ICON + jsonObject.getString("icon"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static byte[] getEngineIconByIndex(String index) {
        try {
            return FileUtils2.readBytes(SEARCH_ENGINE_ICON + index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static JSONArray getSearchEngineJSON() {
        try {
            // Reads and parses the file again on every call.
            return JSON.parseArray(FileUtils2.readString(SEARCH_ENGINE_ICON + "engine"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static String getSearchSuggestionUrl() {
        // getCurrentEngineUrl runs twice, reading the list each time. A failure resets the setting
        // and yields the Google URL, which contains neither word, so the Google-style suggestion
        // URL is returned.
        if (getCurrentEngineUrl().contains("baidu") || getCurrentEngineUrl().contains("sogou")) {
            return "http://suggestion.baidu.com/su?action=opensearch&ie=utf8&wd=%s";
        } else {
            // SP search_suggestion_url, when set, names another suggestion service of this form.
            return SPUtils.getString("search_suggestion_url", "https://www.google.com/complete/search?client=android&q=%s");
        }
    }

}
