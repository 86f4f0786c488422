/*
 * Round-trips a download task and a shelf paper through their DAOs on a fresh database and
 * compares every field as one string. After an update, the test reads the row back to check the
 * new values were written. It also checks that a paper saved without subtitles comes back with an
 * empty array.
 */
package com.obvirio.epaper.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.model3.LocalPaper;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A queued download task and a shelf paper go through their DAOs and come back field for field. */
@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {

    @Before
    public void freshDatabase() {
        DatabaseHelper.database = null; // the connection is static; each test has its own files
    }

    @After
    public void close() {
        // Closing after each test pairs with the reset in freshDatabase, so no connection outlives
        // its test's files.
        DatabaseHelper.closeDatabase();
    }

    /**
     * Each field gets n plus its own offset, so two columns swapped on write or read change the
     * result. For n=2 that gives kind 3, priority 4, state 5, and so on up to skin 13, with locked
     * true because 2 is even.
     */
    static DownloadXebPaperTask task(int n) {
        DownloadXebPaperTask t = new DownloadXebPaperTask();
        t.name = "p1_" + n;
        t.setKind(n + 1); t.setPriority(n + 2); t.setState(n + 3); t.setUrl("http://h/p" + n + ".xeb");
        t.setCreateTaskTime(n + 4); t.setStartDownloadTime(n + 5); t.setFinishDownloadTime(n + 6); t.setRetryCount(n + 7);
        t.setMsgId("m" + n); t.setFilePath("/d/p" + n + ".xebt"); t.setStartOffset(n + 8); t.setEndOffset(n + 9);
        t.setPaperTitle("title" + n); t.setProductId("pid" + n); t.setProductName("pname" + n);
        t.setPubTime(n + 10); t.setLocked(n % 2 == 0); t.setSkinId(n + 11);
        return t;
    }

    /**
     * Both sides of each comparison go through the same list, so one assertEquals shows every
     * mismatched field at once.
     */
    static String fields(DownloadXebPaperTask t) {
        return Arrays.asList(t.name, t.getKind(), t.getPriority(), t.getState(), t.getUrl(), t.getCreateTaskTime(),
                t.getStartDownloadTime(), t.getFinishDownloadTime(), t.getRetryCount(), t.getMsgId(), t.getFilePath(),
                t.getStartOffset(), t.getEndOffset(), t.getPaperTitle(), t.getProductId(), t.getProductName(),
                t.getPubTime(), t.isLocked(), t.getSkinId()).toString();
    }

    /**
     * The subtitles are turned into text with Arrays.toString, since the list's own toString would
     * print only the array's identity.
     */
    static String fields(LocalPaper p) {
        return Arrays.asList(p.name, p.getUrl(), p.getCreateTime(), p.getUpdateTime(), p.getFinishTime(), p.getStatus(),
                p.getFileName(), p.getFilePath(), p.getTotalSize(), p.getPaperTitle(), p.getProductId(), p.getThumbUrl(),
                p.getPubTime(), p.isLocked(), p.getLastReadTime(), p.getLastReadPosition(),
                Arrays.toString(p.getSubTitles()), p.getThumbnailFilePath(), p.getSkinId()).toString();
    }

    @Test
    public void downloadTaskInsertAndUpdateKeepEveryField() {
        DownloadTaskDao dao = new DownloadTaskDao(RuntimeEnvironment.getApplication());
        dao.open();
        dao.insert(task(2));
        // The database is fresh, so the one row inserted is at index 0.
        List back = dao.query(null);
        assertEquals(fields(task(2)), fields((DownloadXebPaperTask) back.get(0)));
        assertEquals(task(2).hashCode(), back.get(0).hashCode()); // equal tasks, one hash

        DownloadXebPaperTask changed = task(3);
        // The name is the key the update matches on, so it is reset to the stored row's name while
        // every other field moves to the n=3 values.
        changed.name = "p1_2";
        // The return value is the number of rows changed, which is exactly the one stored row.
        assertEquals(1, dao.update("p1_2", changed));
        assertEquals(fields(changed), fields((DownloadXebPaperTask) dao.query(null).get(0)));
    }

    @Test
    public void shelfPaperKeepsEveryFieldAndMayHaveNoIndex() {
        LocalPaper paper = new LocalPaper();
        paper.name = "p1_2"; paper.setUrl("http://h/p.xeb"); paper.setCreateTime(1); paper.setUpdateTime(2);
        paper.setFinishTime(3); paper.setStatus(4); paper.setFileName("m2"); paper.setFilePath("/x/p.xeb");
        paper.setTotalSize(5); paper.setPaperTitle("title"); paper.setProductId("pid"); paper.setThumbUrl("pname");
        paper.setPubTime(6); paper.setLocked(true); paper.setLastReadTime(7); paper.setLastReadPosition(8);
        paper.setSubTitles(new String[] {"head a", "head b"}); paper.setThumbnailFilePath("/c/p1_2"); paper.setSkinId(9);
        LocalPaperDao dao = new LocalPaperDao(RuntimeEnvironment.getApplication());
        dao.open();
        dao.insert(paper);
        assertEquals(fields(paper), fields((LocalPaper) dao.query(null).get(0)));

        // A paper without an index block has no headlines: stored as none.
        paper.setSubTitles(null);
        assertEquals(1, dao.update("p1_2", paper));
        // The stored null must read back as an empty array; getSubTitles() returning null would
        // throw here instead.
        assertEquals(0, ((LocalPaper) dao.query(null).get(0)).getSubTitles().length);
    }
}
