package com.miterix.browser.activity.search;

import android.util.Xml;

import com.miterix.browser.bean.GoogleTrendsItem;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hot search words from the Google Trends feed.
 */
public class HotSearchPop {

    /**
     * Trends feed region ("pn") by mobile country code; callers fall back to 310 (United States).
     */
    public static final Map<Integer, String> mccRegions = new HashMap<>();

    static {
        for (int mcc = 310; mcc <= 316; mcc++) {
            mccRegions.put(mcc, "p1");
        }
        mccRegions.put(404, "p3");
        mccRegions.put(405, "p3");
        mccRegions.put(440, "p4");
        mccRegions.put(441, "p4");
        mccRegions.put(234, "p9");
        mccRegions.put(235, "p9");
        mccRegions.put(302, "p13");
        mccRegions.put(250, "p14");
        mccRegions.put(262, "p15");
        mccRegions.put(208, "p16");
        mccRegions.put(724, "p18");
        mccRegions.put(510, "p19");
        mccRegions.put(334, "p21");
    }

    /**
     * One item per feed entry ("item" or "entry" element), in feed order, holding the entry's
     * title; entries without a title are skipped.
     */
    public static List<GoogleTrendsItem> readParser(InputStream in) throws Exception {
        List<GoogleTrendsItem> items = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        boolean inEntry = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("item".equals(name) || "entry".equals(name)) {
                    inEntry = true;
                } else if (inEntry && "title".equals(name)) {
                    String title = parser.nextText().trim();
                    if (!title.isEmpty()) {
                        GoogleTrendsItem item = new GoogleTrendsItem();
                        item.title = title;
                        items.add(item);
                    }
                    // One title per entry.
                    inEntry = false;
                }
            } else if (event == XmlPullParser.END_TAG && ("item".equals(parser.getName()) || "entry".equals(parser.getName()))) {
                inEntry = false;
            }
        }
        return items;
    }
}
