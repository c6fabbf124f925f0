/*
 * Stores and reads bookmarks through the generic base DAO, and posts the bookmark-changed event
 * after each successful write so listeners can refresh. A shared lazy instance comes from
 * getInstance. resetInstance drops it, so the next call builds a fresh one. The duplicate check
 * and the full listing both filter on the user name held in AppConstants at the moment of the
 * call.
 */
package com.miterix.browser.db;

import com.j256.ormlite.stmt.SelectArg;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.base.BaseDao;
import com.miterix.browser.utils.EventUtils;
import com.belbefen.utils.LogUtils;

import java.util.List;

public class BookmarkDao extends BaseDao<BookmarkItem> {
	
	// 单例模式
	private static volatile BookmarkDao instance = null;
	
	/**
	 * Double-checked locking: the volatile field and the second null check inside the lock mean
	 * concurrent first callers end up sharing one instance.
	 */
	public static BookmarkDao getInstance(){
		if(instance == null){
			synchronized(BookmarkDao.class){
				if(instance == null){
					instance = new BookmarkDao();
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
	
	public BookmarkDao() {
		super(BookmarkItem.class);
	}
	
	/**
	 * 添加一条收藏
	 * 
	 * @return 返回1说明插入成功，-2说明该网址已存在
	 */
	public int addBookmark(BookmarkItem item) {
		// Returns -2 when a row with the same url and the current user name already exists. A
		// failed lookup is logged and treated as no match, so the item is then inserted. 1 is
		// returned once insert has been called.
		boolean hasThisUrl = false;
		String url = item.getUrl();
		if (getDao() != null) {
			try {
				// SelectArg sends the url as a bound query parameter rather than as text placed
				// into the SQL.
				List<BookmarkItem> result = getDao().queryBuilder().where().eq("url", new SelectArg(url)).and().eq("userName", AppConstants.userName).query();
				if (result.size() > 0) {
					hasThisUrl = true;
				}
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
		if (hasThisUrl) {
			return -2;
		}
		super.insert(item);
		// 书签数据变更事件
		EventUtils.post(EventConstants.EVT_BOOKMARK_CHANGED);
		return 1;
	}
	
	/**
	 * 交换两个书签的创建时间
	 */
	public void swapCreateTime(BookmarkItem item1, BookmarkItem item2) {
		// The createAt values are exchanged in memory before both rows are written, so a listing
		// sorted by createAt shows the two items in each other's place; for example, A at 100 and
		// B at 200 become A at 200 and B at 100.
		Long createTime = item1.getCreateAt();
		item1.setCreateAt(item2.getCreateAt());
		item2.setCreateAt(createTime);
		super.update(item1);
		EventUtils.post(EventConstants.EVT_BOOKMARK_CHANGED);
		
		super.update(item2);
		EventUtils.post(EventConstants.EVT_BOOKMARK_CHANGED);
		
		EventUtils.post(EventConstants.EVT_BOOKMARK_CHANGED);
	}
	
	/**
	 * 删除一组收藏书签
	 * 
	 * @param bookmarks 待删除的书签列表
	 */
	public boolean deleteBookmarks(List<BookmarkItem> bookmarks) {
		try {
			// Returns true only when the delete count equals the list size. For example, three
			// items of which one is already gone give a count of 2, so the method returns false
			// and posts no event.
			if (bookmarks.size() == getDao().delete(bookmarks)) {
				EventUtils.post(EventConstants.EVT_BOOKMARK_CHANGED);
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 更新收藏书签内容
	 * 
	 * @param bookmark 待更新的书签
	 */
	public int updateBookmark(BookmarkItem bookmark) {
		// The change event is posted whatever row count update returns.
		int result = super.update(bookmark);
		EventUtils.post(EventConstants.EVT_BOOKMARK_CHANGED);
		return result;
	}
	
	/**
	 * 获取所有收藏的书签
	 */
	public List<BookmarkItem> getAllBookmarks() {
		List<BookmarkItem> result = null;
		try {
			// Newest first by createAt; if the query throws, the method returns null, not an empty
			// list.
			result = getDao().queryBuilder().
					orderBy("createAt", false).where()
					.eq("userName", AppConstants.userName).query();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
		}
		return result;
	}
}
