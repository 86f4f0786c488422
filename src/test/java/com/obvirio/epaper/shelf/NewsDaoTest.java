package com.obvirio.epaper.shelf;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obvirio.epaper.db.DatabaseHelper;
import com.obvirio.epaper.model3.Article;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Cached news: pages in stored order, old news pruned by time (the splash screen's housekeeping). */
@RunWith(RobolectricTestRunner.class)
public class NewsDaoTest {
    NewsDao dao;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "database", null);
        dao = new NewsDao(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 5; i++) {
            Article a = new Article();
            a.setUrl("http://n/" + i);
            a.setAuthor(i < 4 ? "要闻" : "体育"); // the category column
            a.setCreateTaskTime(1000 + i);
            dao.insertNews(a);
        }
    }

    static String urls(List list) {
        StringBuilder sb = new StringBuilder();
        for (Object o : list) sb.append(((Article) o).getUrl().substring(9));
        return sb.toString();
    }

    @After
    public void close() {
        DatabaseHelper.closeDatabase();
    }

    @Test
    public void pagesFollowTheStoredOrder() {
        assertEquals("01", urls(dao.queryNews("category='要闻'", 0, 2)));
        assertEquals("23", urls(dao.queryNews("category='要闻'", 2, 2)));
        assertEquals("123", urls(dao.queryNews("category='要闻'", 1, -1)));
    }

    @Test
    public void deleteBeforeKeepsNewerNews() {
        assertEquals(2, dao.deleteBefore(1002));
        assertEquals("234", urls(dao.queryNews("1=1", 0, -1)));
        Article a = new Article();
        a.setUrl("http://n/3");
        dao.deleteNews(a);
        assertEquals(1, dao.deleteNews("category='体育'"));
        assertEquals("2", urls(dao.queryNews("1=1", 0, -1)));
    }
}
