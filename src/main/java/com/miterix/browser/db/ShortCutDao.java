/*
 * Manages the current user's home-page shortcuts: it normalizes URLs, rejects duplicates, refuses
 * new entries once the user has 20, gives each new entry the next index, and supplies an icon. An
 * icon comes from a bundled asset matched to the URL, from a cached file named after the host in
 * the icon cache directory, or from a rounded placeholder bitmap filled with one of ten colors. A
 * fillColor of -1 marks an item that has a real icon. addShortCut posts the shortcut-data-changed
 * event, and reads filter on AppConstants.userName.
 */
package com.miterix.browser.db;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.design.util.AppUtils;
import android.text.TextUtils;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.j256.ormlite.stmt.SelectArg;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.base.BaseDao;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.belbefen.utils.FileUtils2;
import com.belbefen.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortCutDao extends BaseDao<ShortCutItem> {
	// 单例模式
	private static volatile ShortCutDao instance = null;
	
	/**
	 * Same double-checked locking as the other DAO singletons: the volatile field and the inner
	 * null check leave concurrent first callers sharing one instance.
	 */
	public static ShortCutDao getInstance(){
		if(instance == null){
			synchronized(ShortCutDao.class){
				if(instance == null){
					instance = new ShortCutDao();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 重置单例
	 */
	public static void resetInstance(){
		instance = null;
	}
	
	public ShortCutDao() {
		super(ShortCutItem.class);
	}
	
	/**
	 * The ten colors are resolved from resources once, when the class is initialized.
	 */
	public static final List<Integer> FILL_COLORS = new ArrayList<Integer>(){
		{
			this.add(AppUtils.INSTANCE.getColor(R.color.shortcut_random_colors_1));
			this.add(AppUtils.INSTANCE.getColor(R.color.shortcut_random_colors_2));
			this.add(AppUtils.INSTANCE.getColor(R.color.shortcut_random_colors_3));
			this.add(AppUtils.INSTANCE.getColor(R.color.shortcut_random_colors_4));
			this.add(AppUtils.INSTANCE.getColor(R.color.shortcut_random_colors_5));
			this.add(AppUtils.INSTANCE.getColor(R.color.shortcut_random_colors_6));
			this.add(AppUtils.INSTANCE.getColor(R.color.shortcut_random_colors_7));
			this.add(AppUtils.INSTANCE.getColor(R.color.shortcut_random_colors_8));
			this.add(AppUtils.INSTANCE.getColor(R.color.shortcut_random_colors_9));
			this.add(AppUtils.INSTANCE.getColor(R.color.shortcut_random_colors_10));
		}
	};

	/**
	 * The same host always maps to the same color through index = |hashCode| mod 10; for example,
	 * a hash of 23 gives index 3. A URL with no host gets a random color.
	 */
	public int getColorForUrl(String url) {
		Uri uri = Uri.parse(url);
		if (uri == null || TextUtils.isEmpty(uri.getHost())) {
			return FILL_COLORS.get((int) (Math.random() * FILL_COLORS.size()));
		}
		String host = uri.getHost();
		int size = FILL_COLORS.size();
		int index = Math.abs(host.hashCode()) % size;
		return FILL_COLORS.get(index);
	}

	/**
	 * Lookup order is the bundled asset first, then the cached host.txt file. A failed asset read
	 * is logged and falls through to the cache. The method returns null when neither source exists
	 * or the URL has no host.
	 */
	public byte[] loadIconBytes(String url) {
		// assets中的内置图标
		String localIconRelativePath = CommonUtils.getLocalIconRelativePath(url);
		if (!TextUtils.isEmpty(localIconRelativePath)) {
			try {
				return AppUtils.INSTANCE.readStreamToBytes(BrowserApp.getAppContext().getAssets().open(localIconRelativePath));
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}

		// 本地缓存的图标文件
		Uri uri = Uri.parse(url);
		if (uri == null) {
			return null;
		}
		String host = uri.getHost();
		if (host != null) {
			String fileName = FileUtils2.getIconCacheDir() + File.separator + host + ".txt";
			File imageFile = new File(fileName);
			if (imageFile.exists()) {
				return FileUtils2.readFileBytes(imageFile);
			}
		}

		return null;
	}

	/**
	 * 判断是否已经添加该网址到数据库
	 *
	 * @param url url
	 */
	public boolean hasUrl(String url) {
		String username = AppConstants.userName;
		boolean hasThisUrl = false;
		if (getDao() != null && url != null) {
			try {
				List<ShortCutItem> result;
				if (url.endsWith("/")) {
					url = url.substring(0, url.length() - 1);
					if (!url.startsWith("http")) {
						url = "http://" + url;
					}
					result = getDao().queryBuilder().where().eq("url", new SelectArg(url)).and().eq("userName", username).query();

				} else {
					if (!url.startsWith("http")) {
						url = "http://" + url;
					}
					result = getDao().queryBuilder().where().eq("url", new SelectArg(url)).and().eq("userName", username).query();
				}
				if (result.size() > 0) {
					hasThisUrl = true;
				}

			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}

		return hasThisUrl;
	}

	/**
	 * 添加首页快捷方式
	 *
	 */
	public int addShortCut(ShortCutItem item) {
		// Return codes: 0 for a null item, -2 if the URL is already present for this user, -1 if
		// the user already has 20 or more shortcuts, and 1 otherwise after the insert.
		if (item == null) {
			return 0;
		}
		if (hasUrl(item.getUrl())) {
			return -2;
		}
		// queryAll returns null when its query fails. In that case the cap check and the index
		// computation are skipped, and the item keeps whatever index it already had.
		List<ShortCutItem> shortCutItems = getInstance().queryAll();
		if (shortCutItems != null && shortCutItems.size() >= 20) {
			return -1;
		}
		if (item.getUrl() != null && item.getUrl().endsWith("/")) {
			item.setUrl(item.getUrl().substring(0, item.getUrl().length() - 1));
		}
		if (!item.getUrl().startsWith("http")) {
			item.setUrl("http://" + item.getUrl());
		}
		fillIcon(item, shortCutItems);

		// 计算序号值
		if (shortCutItems != null) {
			// The new index is one past the largest existing index; for example, 0, 1 and 4 give
			// 5, and an empty list gives 0.
			int maxIndex = -1;
			for (ShortCutItem itemTmp : shortCutItems) {
				if (maxIndex < itemTmp.getIndex()) {
					maxIndex = itemTmp.getIndex();
				}
			}

			item.setIndex(maxIndex + 1);
		}

		item.setUserName(AppConstants.userName);
		super.insert(item);
		// 快捷方式数据变更事件
		EventUtils.post(EventConstants.EVT_EDIT_SHORTCUT_DATA_CHANGED);

		// fillIcon sets -1 when the item already has icon bytes or an icon URL, so nothing more is
		// needed.
		if (item.getFillColor() == -1) {
			return 1;
		}

		String domainName = "";
		String host = Uri.parse(item.getUrl()).getHost();
		if (host == null) {
			return 1;
		}
		// A non-empty cached host icon replaces the placeholder and sets fillColor to -1. The
		// second change event is posted only when the update reports exactly one row.
		String iconFileName = FileUtils2.getIconCacheDir() + File.separator + host + ".txt";
		File iconFile = new File(iconFileName);
		if (iconFile.exists() && iconFile.length() > 0) {
			byte[] bytes = FileUtils2.readFileBytes(iconFile);
			if (bytes != null && bytes.length > 0) {
				item.setIconBytes(bytes);
				item.setFillColor(-1);
				if (getInstance().update(item) == 1) {
					EventUtils.post(EventConstants.EVT_EDIT_SHORTCUT_DATA_CHANGED);
				}
				return 1;
			}
		}

		Map<String, String> params = new HashMap<>();

		int dotCount = 0;
		int firstRightFlagIndex = -1;
		for (int i = host.length() - 1; i > 0; i--) {
			if (host.charAt(i) == '.') {
				++dotCount;
			}
			if (dotCount == 2) {
				firstRightFlagIndex = i + 1;
				break;
			}
		}
		int hostLength = host.length();
		if (firstRightFlagIndex >= 0 && firstRightFlagIndex < hostLength) {
			domainName = host.substring(firstRightFlagIndex, hostLength);
			params.put("domainName", domainName);
		}

			
		return 1;
	}

	/**
	 * 给listitem的icon部分赋值
	 */
	private void fillIcon(ShortCutItem item, List<ShortCutItem> existItems) {
		// assets中的内置图标
		try {
			// The asset lookup runs only when the item has no icon bytes. A missing asset throws,
			// is logged, and leaves the bytes null so the placeholder path below can run.
			if (item.getIconBytes() == null) {
				String localIconRelativePath = CommonUtils.getLocalIconRelativePath(item.getUrl());
				InputStream inputStream = BrowserApp.getAppContext().getAssets().open(localIconRelativePath);
				item.setIconBytes(AppUtils.INSTANCE.readStreamToBytes(inputStream));
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}

		// 赋予其它类型的网址
		if (TextUtils.isEmpty(item.getIconUrl())) {
			// 没有图标时，用随机颜色生成图标
			try {
				if (!AppUtils.INSTANCE.isEmptyArray((Object) item.getIconBytes())) {
					// 已有图标，直接返回
					item.setFillColor(-1);
					return;
				}

				List<Integer> copy = new ArrayList<Integer>(FILL_COLORS);
				// Math.round of random times (size - 1) yields an index from 0 to size - 1; the
				// copy leaves FILL_COLORS itself untouched.
				item.setFillColor(copy.get((int)(Math.round(Math.random() * (copy.size() - 1)))));

				// The placeholder is the rounded-corner drawable tinted with the fill color and
				// drawn as a w by w bitmap. The bitmap is compressed to bytes, then recycled.
				GradientDrawable drawable = (GradientDrawable) AppUtils.INSTANCE.getDrawable(R.drawable.drawable_empty_shortcut_corner);
				drawable.setColor(item.getFillColor());

				int w = (int) AppUtils.INSTANCE.getDimension(R.dimen.mv);
				Bitmap bitmap = ImageUtils.drawable2Bitmap(drawable, w, w);
				if (bitmap != null) {
					item.setIconBytes(ImageUtils.getBytesFromBitmap(bitmap));
					bitmap.recycle();
				}
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		} else {
			item.setFillColor(-1);
		}
	}
	
	/**
	 * 保存一组首页快捷方式
	 * 
	 * @param items
	 *            对应的首页快捷方式
	 */
	public void saveShortCuts(List<ShortCutItem> items) {
		// Applies the same URL normalization and icon filling as addShortCut, but does not check
		// for duplicates, enforce the cap, assign an index, set the user name, or post an event.
		List<ShortCutItem> shortCutItems = getInstance().queryAll();
		for (ShortCutItem item : items) {
			if (item.getUrl() != null && item.getUrl().endsWith("/")) {
				item.setUrl(item.getUrl().substring(0, item.getUrl().length()-1));
			}
			if (!item.getUrl().startsWith("http")) {
				item.setUrl("http://" + item.getUrl());
			}
			
			fillIcon(item, shortCutItems);

			super.insert(item);
		}
	}
	
	/**
	 * 根据用户名获取首页快捷方式
	 * 
	 * @return 该用户对应的首页快捷方式
	 */
	@Override
	public List<ShortCutItem> queryAll() {
		List<ShortCutItem> result = null;
		if (getDao() != null) {
			try {
				// Returns null when there is no DAO or the query throws.
				result = getDao().queryForEq("userName", AppConstants.userName);
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
		return result;
	}

	/**
	 * 获取首页快捷方式
	 * 
	 * @return 该用户对应的首页快捷方式
	 */
	public List<ShortCutItem> getTopShortCuts() {
		List<ShortCutItem> results = new ArrayList<ShortCutItem>();
		try {
			// Returns at most 20 shortcuts in ascending index order. If the query throws, the
			// empty list created above is returned instead.
			results = getDao().queryBuilder().limit((long) 20)
					.orderBy("index", true).where().eq("userName", AppConstants.userName).query();
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return results;
	}
}
