/*
 * Exercises each DAO and database manager against the application's SQLite file, checking return
 * codes as well as the rows read back. The database helper is a singleton, so closeDatabase runs
 * both before and after every test to give each test its own database. It also resets
 * AppConstants.userName, because bookmark reads depend on it. Each test inserts known rows, then
 * checks ordering, duplicate handling, updates and deletes through the same DAO.
 */
package com.miterix.browser.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miterix.browser.bean.AdBlockItem;
import com.miterix.browser.bean.AdListItem;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.BrowserUserItem;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.config.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Each kind of record stored, read back, updated and deleted through its DAO in the real SQLite
 * database of the test's application.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /** The helper is a singleton: each test opens the database of its own application. */
    @Before
    @After
    public void closeDatabase() {
        BrowserDatabaseHelper.getInstance().close();
        // The bookmarks test changes the user name, and resetting it here keeps a failed test from
        // leaking the private user into the next one.
        AppConstants.userName = AppConstants.DEFAULT_USER_NAME;
    }

    /**
     * The title copies the URL, so rows differ by address only, and createAt sets the order in
     * which getAllBookmarks returns them.
     */
    private static BookmarkItem bookmark(String url, long createAt) {
        BookmarkItem item = new BookmarkItem();
        item.setUrl(url);
        item.setTitle(url);
        item.setCreateAt(createAt);
        return item;
    }

    @Test
    public void bookmarks() {
        BookmarkDao dao = BookmarkDao.getInstance();
        // A new URL returns 1, and the same URL again for the same user returns -2 whatever its
        // createAt.
        assertEquals(1, dao.addBookmark(bookmark("http://a.com", 1000)));
        assertEquals(-2, dao.addBookmark(bookmark("http://a.com", 1500)));
        // a quote in the URL is a value like any other
        assertEquals(1, dao.addBookmark(bookmark("http://q.com/it's", 500)));
        assertEquals(-2, dao.addBookmark(bookmark("http://q.com/it's", 600)));
        assertEquals(1, dao.addBookmark(bookmark("http://b.com", 2000)));
        // the same URL is no duplicate for another user, whose list is its own
        AppConstants.userName = "private";
        BookmarkItem other = bookmark("http://a.com", 3000);
        other.setUserName("private");
        assertEquals(1, dao.addBookmark(other));
        // Reads are for the current user, so the private user sees only its one bookmark.
        assertEquals(1, dao.getAllBookmarks().size());
        AppConstants.userName = AppConstants.DEFAULT_USER_NAME;

        List<BookmarkItem> all = dao.getAllBookmarks();
        // Back under the default user there are three rows, newest createAt first: b.com at 2000,
        // a.com at 1000, then the quoted URL at 500. The private row is not counted.
        assertEquals(3, all.size());
        assertEquals(Arrays.asList("http://b.com", "http://a.com"), Arrays.asList(all.get(0).getUrl(), all.get(1).getUrl()));
        // Swapping the two create times puts a.com first.
        dao.swapCreateTime(all.get(0), all.get(1));
        all = dao.getAllBookmarks();
        assertEquals("http://a.com", all.get(0).getUrl());
        all.get(0).setTitle("A2");
        // updateBookmark returns the number of rows changed, 1 here.
        assertEquals(1, dao.updateBookmark(all.get(0)));
        assertEquals("A2", dao.getAllBookmarks().get(0).getTitle());
        // Deleting a.com from the reread list succeeds and leaves b.com and the quoted URL.
        assertTrue(dao.deleteBookmarks(all.subList(0, 1)));
        assertEquals(2, dao.getAllBookmarks().size());
        // a list holding a row already gone is reported as not deleted
        assertFalse(dao.deleteBookmarks(all));
    }

    @Test
    public void history() {
        HistoryDatabase db = HistoryDatabase.getInstance();
        // i % 2 gives the URLs x.com/0, x.com/1 and x.com/0, so x.com/0 is added twice, the last
        // time at createAt 102 with the title Title 2.
        for (int i = 0; i < 3; i++) {
            HistoryItem item = new HistoryItem();
            item.setUrl("http://x.com/" + (i % 2));
            item.setTitle("Title " + i);
            item.setCreateAt(100 + i);
            db.addHistory(item);
        }
        HistoryItem quote = new HistoryItem();
        quote.setUrl("http://other.org");
        quote.setTitle("o'ther");
        quote.setCreateAt(50);
        // The quote in o'ther is stored as plain text, and this row's createAt of 50 is the
        // oldest.
        db.addHistory(quote);

        // Page 1 holds one entry per URL, three here, with x.com/0 first carrying its latest
        // title; page 2 is empty because all three fit on page 1.
        List<HistoryItem> page = db.queryPage(1);
        assertEquals(3, page.size());
        assertEquals("http://x.com/0", page.get(0).getUrl());
        assertEquals("Title 2", page.get(0).getTitle());
        assertEquals(0, db.queryPage(2).size());
        // Both x.com URLs match the keyword, and o'th matches only the title o'ther, so titles are
        // searched too and a quote in the keyword is matched as text.
        assertEquals(2, db.queryByKeyword(3L, "x.com").size());
        assertEquals(1, db.queryByKeyword(3L, "o'th").size());
        // queryAll puts x.com/0 first with a visit count of 2, one for each add.
        HistoryItem most = db.queryAll().get(0);
        assertEquals("http://x.com/0", most.getUrl());
        assertEquals(2, most.getVisits());
        // deleteHistory returns 1, and the first page then holds two entries.
        assertEquals(1, db.deleteHistory(most.getId()));
        assertEquals(2, db.queryPage(1).size());
        db.clearAll();
        assertEquals(0, db.queryPage(1).size());
    }

    @Test
    public void shortcuts() {
        ShortCutDao dao = ShortCutDao.getInstance();
        ShortCutItem added = new ShortCutItem();
        added.setUrl("s0.com/it's/");
        added.setTitle("S0");
        assertEquals(1, dao.addShortCut(added));
        assertEquals("http://s0.com/it's", dao.getTopShortCuts().get(0).getUrl());
        // Adding the same item again is refused with -2.
        assertEquals(-2, dao.addShortCut(added));
        ShortCutItem saved = new ShortCutItem();
        saved.setUrl("http://s1.com");
        saved.setTitle("S1");
        // Index -5 puts s1 ahead of s0 in getTopShortCuts.
        saved.setIndex(-5);
        dao.saveShortCuts(Arrays.asList(saved));
        List<ShortCutItem> top = dao.getTopShortCuts();
        assertEquals("http://s1.com", top.get(0).getUrl());
        // reorder: the edited index decides the place
        top.get(0).setIndex(5);
        assertEquals(1, dao.update(top.get(0)));
        top = dao.getTopShortCuts();
        // Raised to index 5, s1 now comes after s0.
        assertEquals(Arrays.asList("http://s0.com/it's", "http://s1.com"), Arrays.asList(top.get(0).getUrl(), top.get(1).getUrl()));
        // Deleting s0 by its id leaves one row in queryAll.
        assertEquals(1, dao.deleteById(top.get(0).getId()));
        assertEquals(1, dao.queryAll().size());
    }

    @Test
    public void recentInputs() {
        BrowsingHistoryManager inputs = BrowsingHistoryManager.getInstance();
        inputs.add("cats");
        inputs.add("dogs");
        // Adding cats again still leaves two rows and moves cats to the top.
        inputs.add("cats");
        List<InputRecentItem> all = inputs.queryAll();
        assertEquals(2, all.size());
        assertEquals("cats", all.get(0).getContent());
        assertEquals(1, inputs.delete(all.get(0)));
        assertEquals(1, inputs.queryAll().size());
        inputs.clearAll();
        assertEquals(0, inputs.queryAll().size());
    }

    @Test
    public void adBlockRules() {
        AdBlockDao dao = AdBlockDao.getInstance();
        // a.com appears twice and b.com once, with times 0, 1 and 2.
        String[] hosts = {"a.com", "b.com", "a.com"};
        for (int i = 0; i < hosts.length; i++) {
            AdBlockItem item = new AdBlockItem();
            item.setHostName(hosts[i]);
            item.setEventName("http://ad/" + i);
            item.setTime(i);
            dao.insert(item);
        }
        List<AdListItem> list = dao.getAdList();
        // getAdList groups rows by host: two entries, with a.com first and a count of 2.
        assertEquals(2, list.size());
        assertEquals("a.com", list.get(0).getAdHostName());
        assertEquals(2, list.get(0).getAdCount());
        // deleteByHostName returns the number of rows removed, here both a.com rows.
        assertEquals(2, dao.deleteByHostName("a.com"));
        assertEquals("b.com", dao.getAdList().get(0).getAdHostName());
        assertEquals(1, dao.getAdList().size());
    }

    @Test
    public void users() {
        BrowserUserDao dao = BrowserUserDao.getInstance();
        assertFalse(dao.exists("abcd"));
        BrowserUserItem user = new BrowserUserItem();
        user.setUserName("abcd");
        dao.insert(user);
        assertTrue(dao.exists("abcd"));
        // exists matches the whole name, so the prefix abc is not found.
        assertFalse(dao.exists("abc"));
        assertEquals(1, dao.getAll().size());
    }
}
