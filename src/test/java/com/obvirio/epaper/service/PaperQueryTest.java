/*
 * Exercises DownloadService's query timer on a parsed dl_inq.do answer. setUp fills three places
 * the app checks before it queues a download: a deleted-paper row with file name "a", a shelved
 * LocalPaper with file name "b", and a task with msgId "c" in the service's own queue. The test
 * then parses an answer listing a, b, c and d and expects buildDownloadTasks to return one task,
 * for d, with fields taken from that item.
 */
package com.obvirio.epaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvirio.epaper.db.DatabaseHelper;
import com.obvirio.epaper.db.LocalDeletedPaperDao;
import com.obvirio.epaper.db.LocalPaperDao;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.model2.Download;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.parser.ResponseParser;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The new-paper query: a dl_inq.do answer becomes tasks for papers not deleted, shelved or queued. */
@RunWith(RobolectricTestRunner.class)
public class PaperQueryTest {
    Context context;
    DownloadService service;

    static String answer(String... msgIds) {
        StringBuilder sb = new StringBuilder("<response result=\"0\"><time value=\"3600000\"/>");
        for (String id : msgIds) {
            sb.append("<item msgId=\"").append(id).append("\" name=\"晨光日报 ").append(id)
              .append("\" href=\"http://mobile.server.example/xeb/").append(id).append(".xeb\" productId=\"p1\"")
              .append(" productName=\"晨光日报\" time=\"2012-07-20 06:00:00\" filesize=\"4096\" title=\"要闻\"")
              .append(" updateType=\"0\" SkinId=\"2\"/>");
        }
        return sb.append("</response>").toString();
    }

    @Before
    public void setUp() {
        // Cleared before the DAOs and the service open the database, so a connection held in the
        // static field from an earlier test is not reused.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "database", null);
        context = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(DownloadService.class).create().get();
        // File name "a" equals the first msgId in the answer, so the task for "a" must be left
        // out.
        LocalPaper deleted = new LocalPaper();
        deleted.setFileName("a");
        LocalDeletedPaperDao deletedDao = new LocalDeletedPaperDao(context);
        deletedDao.open();
        deletedDao.insert(deleted);
        LocalPaper shelved = new LocalPaper();
        shelved.name = "b_1";
        shelved.setFileName("b");
        new LocalPaperDao(context).insert(shelved);
        // Queued under msgId "c" in the service's own queue, which the timer consults before
        // adding tasks.
        DownloadXebPaperTask queued = new DownloadXebPaperTask();
        queued.name = "c_1";
        queued.setMsgId("c");
        service.getTaskQueue().insertTask(queued);
    }

    @After
    public void close() {
        DatabaseHelper.closeDatabase();
    }

    @Test
    public void answerBecomesTasksOfNewPapersOnly() throws Exception {
        Download download = (Download) new ResponseParser().parse(new ByteArrayInputStream(answer("a", "b", "c", "d").getBytes("UTF-8")));
        List tasks = service.queryTimer.buildDownloadTasks(download.getItems());
        assertEquals(1, tasks.size());
        DownloadXebPaperTask t = (DownloadXebPaperTask) tasks.get(0);
        // The list order maps msgId, href, name, productId, productName, filesize (as end offset
        // 4096), SkinId 2 and state 1.
        assertEquals("[d, http://mobile.server.example/xeb/d.xeb, 晨光日报 d, p1, 晨光日报, 4096, 2, 1]",
                Arrays.asList(t.getMsgId(), t.getUrl(), t.getPaperTitle(), t.getProductId(), t.getProductName(),
                        t.getEndOffset(), t.getSkinId(), t.getState()).toString());
        // The path is passed as the failure message, so a wrong folder or extension is shown when
        // the check fails.
        assertTrue(t.getFilePath(), t.getFilePath().endsWith("/download/d.xebt"));
    }
}
