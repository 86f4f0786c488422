/*
 * Keeps a local shelf of downloaded xeb papers: one table of paper records (LocalPaperDao), the
 * paper and cover files on disk, and a second table of download records (LocalDeletedPaperDao)
 * keyed by the paper's file name. addPaperToShelf checks a finished download, moves it into the
 * xeb directory, reads its cover thumbnail and subtitles from the xeb blocks, and then inserts a
 * record. start drops unlocked papers older than the saving window, stop drops old download
 * records, and reset matches the files against the records. Each method that touches a table
 * creates its own DAO, opens it and closes it, so no connection is shared between calls.
 */
package com.obvirio.epaper.shelf;

import android.content.Context;
import android.text.TextUtils;

import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.db.LocalDeletedPaperColumn;
import com.obvirio.epaper.db.LocalDeletedPaperDao;
import com.obvirio.epaper.db.LocalPaperColumn;
import com.obvirio.epaper.db.LocalPaperDao;
import com.obvirio.epaper.db.Selection;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.html.ArticleEntry;
import com.obvirio.epaper.html.HtmlFetcher;
import com.obvirio.epaper.html.HtmlParser;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model3.BaseItem;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.util.FeedbackHelper;
import com.obvirio.epaper.util2.FileUtils;
import com.obvirio.epaper.util2.StoragePaths;
import com.xeb.core.content.ContentFile;
import com.xeb.core.content.ContentItem;
import com.xeb.core.content.XebImageContent;
import com.xeb.core.content.XebNavContent;
import com.xeb.core.reader.FileXebSource;
import com.xeb.core.reader.XebReader;
import com.xeb.core.reader.XebReaderImpl;
import com.xeb.core.reader.XebSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the Controllable lifecycle through start (age cleanup), stop (record cleanup) and
 * reset (file and record sync), next to the public shelf operations.
 */
public final class PaperShelfManager implements Controllable {
	private Context context;
	private AppSettings settings;
	/**
	 * Gives the directories by key: "key_xeb" for paper files and "key_cover" for thumbnails.
	 */
	private StoragePaths storagePaths;

	public PaperShelfManager(Context context) {
		this.context = context;
		this.storagePaths = new StoragePaths(context);
		this.settings = new AppSettings(context);
	}

	// removes unlocked papers older than the configured number of days
	@Override
	public void start() {
		// With save-forever on, no paper is removed by age.
		if (!settings.isSaveForever()) {
			int defaultSaveDays = settings.getSaveDays();
			LocalPaperDao dao = new LocalPaperDao(context);
			dao.open();
			List scanList = dao.query(new Selection());
			long currTime = System.currentTimeMillis();
			for (int index = 0; index < scanList.size(); index++) {
				LocalPaper task = (LocalPaper) scanList.get(index);
				// A paper goes only when it is unlocked and its age is more than saveDays + 1.
				// With saveDays 7, a daysBetween result of 9 is deleted (9 > 8), but 8 is kept.
				if (!task.isLocked()
						&& FeedbackHelper.daysBetween(currTime,
								task.getPubTime()) > (defaultSaveDays + 1)) {
					Selection condition = new Selection();
					condition.addCondition(LocalPaperColumn.id.toString(),
							task.name);
					// Files are deleted only after the row delete reports at least one row, so a
					// failed delete leaves the record and its files together.
					if (dao.delete(condition) > 0) {
						FileUtils.deleteFile(task.getFilePath());
						FileUtils.deleteFile(task.getThumbnailFilePath());
					}
				}
			}
			dao.close();
		}
	}

	// removes expired download records
	@Override
	public void stop() {
		// Uses the same age threshold as start, but on the download-record table, and it ignores
		// both the lock flag and the save-forever setting.
		LocalDeletedPaperDao rdao = new LocalDeletedPaperDao(context);
		rdao.open();
		List scanList = rdao.query(new Selection());
		long currTime = System.currentTimeMillis();
		int defaultSaveDays = settings.getSaveDays();
		for (int index = 0; index < scanList.size(); index++) {
			LocalPaper task = (LocalPaper) scanList.get(index);
			long period = FeedbackHelper.daysBetween(currTime,
					task.getPubTime());
			EpaperLog.warning("paper:" + task.getFileName() + ", expireDays:" + period);
			if (period > (defaultSaveDays + 1)) {
				Selection condition = new Selection();
				// addPaperToShelf stores the download's msgId as the file name, so this condition
				// matches the msgId column to that value.
				condition.addCondition(LocalDeletedPaperColumn.msgId.toString(),
						task.getFileName());
				if (rdao.delete(condition) > 0) {
					EpaperLog.info("clear download record success.");
				}
			}
		}
		rdao.close();
	}

	/**
	 * Returns true only when no record with the same file name existed and the insert returned a
	 * positive id. A duplicate returns false with nothing inserted, and a null query result counts
	 * as no match.
	 */
	public boolean addDownloadRecordIfAbsent(LocalPaper task) {
		boolean result = false;
		LocalDeletedPaperDao rdao = new LocalDeletedPaperDao(context);
		rdao.open();
		Selection condition = new Selection();
		condition.addCondition(LocalDeletedPaperColumn.msgId.toString(),
				task.getFileName());
		List<BaseItem> tempList = rdao.query(condition);
		if (tempList == null || tempList.isEmpty()) {
			long recordId = rdao.insert(task);
			rdao.close();
			if (recordId > 0) {
				result = true;
			}
		} else {
			rdao.close();
		}
		return result;
	}
	
	/**
	 * Charset used to decode the HTML in the table-of-contents block.
	 */
	private static final String charsetName = "GBK";

	/**
	 * Reads block entries 0 through lastBlockIndex and fills in the task's subtitles and thumbnail
	 * path. Returns false for an empty path, a failed thumbnail save or any exception, and true
	 * otherwise, even when neither block is found.
	 */
	private boolean loadXebMetadata(LocalPaper task, String file) {
		boolean result = false;

		if (TextUtils.isEmpty(file)) {
			EpaperLog.warning("unexcepted file path while fetch the thumbnail and subtitles");
			return result;
		}

		XebReader reader = new XebReaderImpl();
		try {
			XebSource fromFile = new FileXebSource();
			fromFile.setPath(file);
			reader.open(fromFile);

			int size = reader.getHeader().getLastBlockIndex();
			// The bound is inclusive: a lastBlockIndex of 3 visits blocks 0, 1, 2 and 3.
			for (int index = 0; index <= size; index++) {
				ContentItem item = reader.getBlockEntry(index);
				if (item == null) {
					continue;
				}

				// block type 6 holds the table of contents, type 5 the cover thumbnail
				if (item.getType() == 0x6) {
					ContentFile contentFile = reader.readContent(item);
					if (!(contentFile instanceof XebNavContent)) {
						EpaperLog.error("unexcepted xeb block type while load contable block from xeb file");
						continue;
					}
					byte[] data = contentFile.getData();
					HtmlFetcher fetcher = null;
					String entries[] = null;
					// A nav block with no data sets the subtitles to null.
					if (data == null) {
						EpaperLog.warning("");
						entries = null;
					} else {
						fetcher = new HtmlParser();
						fetcher.setData(data, charsetName);
						List<String> titleList = fetcher.getTitles();
						// There is one slot per title, holding the body of the first article under
						// that title. Titles with no articles leave their slot null.
						entries = new String[titleList.size()];
						for (int i = 0; i < titleList.size(); i++) {
							List<ArticleEntry> tempList = fetcher
									.getEntriesByTitle(titleList.get(i));
							if (tempList != null && !tempList.isEmpty()) {
								entries[i] = tempList.get(0).getBody();
							} else {
								EpaperLog.warning("unexcepted empty node list type");
							}
						}
					}

					task.setSubTitles(entries);
					// Stops scanning once both parts are known. On a fresh LocalPaper with no
					// thumbnail yet, it keeps going to find the image block that comes later.
					if (TextUtils.isEmpty(task.getThumbnailFilePath())) {
						continue;
					} else {
						break;
					}
				} else if (item.getType() == 5) {
					ContentFile imageContent = reader.readContent(item);
					if (!(imageContent instanceof XebImageContent)) {
						EpaperLog.error("unexcepted xeb block type while load contable block from xeb file");
					} else {
						byte[] thumbnailBytes = ((XebImageContent) imageContent).getData();
						StringBuilder sb = new StringBuilder();
						// The thumbnail is saved in the cover directory under the task name, with
						// no extension.
						sb.append(storagePaths
								.getDir("key_cover"))
								.append(File.separatorChar).append(task.name);
						String thumbnailFile = sb.toString();
						if (!FileUtils.saveFile(thumbnailBytes, thumbnailFile)) {
							EpaperLog.warning("save thumbnail image file fail");
							// Returns false after the subtitles may already be set; the finally
							// block still closes the reader.
							return result;
						}
						task.setThumbnailFilePath(thumbnailFile);
					}
				}
			}

			result = true;
		} catch (Exception e) {
			EpaperLog.error("throw the exception when validate the xeb file size");
		} finally {
			// Runs on every exit from the try, including when open itself threw.
			reader.close();
		}
		return result;
	}

	/**
	 * Returns true only after all of these pass: a non-null task, a succeeded task, a readable
	 * file, a valid xeb file, a move into the xeb directory and a metadata load.
	 */
	public boolean addPaperToShelf(DownloadXebPaperTask task) {
		boolean result = false;
		if (task == null) {
			EpaperLog.warning("unexcepted null task while adding paper to shelf");
			return result;
		}

		if (!task.isSucceeded()) {
			EpaperLog.warning("unexcepted task status while adding paper to shelf");
			return result;
		}

		String filePath = task.getFilePath();
		File tempFile = new File(filePath);
		if (!tempFile.exists() || !tempFile.isFile() || !tempFile.canRead()) {
			EpaperLog.warning("The specified file is not exist or can not read");
			return result;
		}

		if (!isValidXebFile(filePath)) {
			EpaperLog.warning("The specified xeb file is invalid!");
			return result;
		}

		String xebFile = null;
		File xebTempFile = new File(filePath);
		StringBuilder sbFile = new StringBuilder();
		// The target name is the download's base name without its last extension, plus ".xeb". For
		// example, ".../dl/abc.tmp" becomes "<xeb dir>/abc.xeb".
		sbFile.append(storagePaths.getDir("key_xeb"))
				.append(File.separatorChar).append(filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1, filePath.lastIndexOf('.')))
				.append(".").append(xebExtension);
		xebFile = sbFile.toString();
		tempFile = new File(xebFile);
		// An existing target file, or a failed rename, leaves the download where it is and makes
		// the method return false.
		if (tempFile.exists() || !xebTempFile.renameTo(tempFile)) {
			xebFile = null;
		}
		
		if (TextUtils.isEmpty(xebFile)) {
			return result;
		}

		// The task now points to the moved file, even if the metadata load below fails.
		task.setFilePath(xebFile);
		LocalPaper attachedTask = new LocalPaper();
		attachedTask.name = task.name;
		attachedTask.setUrl(task.getUrl());
		attachedTask.setCreateTime(task.getCreateTaskTime());
		attachedTask.setUpdateTime(task.getStartDownloadTime());
		attachedTask.setFinishTime(task.getFinishDownloadTime());
		attachedTask.setStatus(task.getRetryCount());
		attachedTask.setFileName(task.getMsgId());
		attachedTask.setFilePath(xebFile);
		attachedTask.setTotalSize(task.getEndOffset());
		attachedTask.setPaperTitle(task.getPaperTitle());
		attachedTask.setProductId(task.getProductId());
		attachedTask.setThumbUrl(task.getProductName());
		// start() reads getPubTime() as the paper's age stamp, and start() and
		// deletePaper() read isLocked(), so these two assignments feed the
		// cleanup rules.
		attachedTask.setPubTime(task.getPubTime());
		attachedTask.setLocked(task.isLocked());
		attachedTask.setLastReadTime(0);
		attachedTask.setSkinId(task.getSkinId());
		// On failure the moved file stays in the xeb directory with no record, and reset later
		// deletes it as unmatched.
		if (!loadXebMetadata(attachedTask, attachedTask.getFilePath())) {
			return result;
		}

		LocalPaperDao papersDao = new LocalPaperDao(context);
		papersDao.open();
		// The insert result is not checked, so the method returns true whatever the insert
		// reports.
		papersDao.insert(attachedTask);
		papersDao.close();
		result = true;
		return result;
	}
	
	/**
	 * Sets the flag on the given object before the update, so the object keeps the new value even
	 * when no row is updated and the method returns false.
	 */
	private boolean setPaperLocked(LocalPaper task,
			boolean locked) {
		boolean result = true;
		LocalPaperDao papersDao = new LocalPaperDao(context);
		papersDao.open();
		task.setLocked(locked);
		// Rows are updated by the task name, which is the same id column used by the deletes in
		// this class.
		int count = papersDao.update(task.name, task);
		papersDao.close();
		if (count <= 0) {
			EpaperLog.warning("failure while excuting the update operation");
			result = false;
		}
		return result;
	}

	public boolean unlockPaper(LocalPaper task) {
		if (task == null) {
			EpaperLog.warning("unexcepted the paper object while unlock it");
			return false;
		}
		return setPaperLocked(task, false);
	}

	public boolean lockPaper(LocalPaper task) {
		if (task == null) {
			EpaperLog.warning("unexcepted the paper object while lock it");
			return false;
		}
		return setPaperLocked(task, true);
	}

	public boolean markAsRead(LocalPaper task) {
		boolean result = true;
		if (task == null) {
			EpaperLog.warning("unexcepted the paper object while read it");
			result = false;
		} else {
			LocalPaperDao papersDao = new LocalPaperDao(context);
			papersDao.open();
			// Stamps the current time in milliseconds on the object before the update; a failed
			// update still leaves the new value on the object.
			task.setLastReadTime(System.currentTimeMillis());
			int count = papersDao.update(task.name, task);
			papersDao.close();
			if (count <= 0) {
				EpaperLog.warning("failure while excuting the update operation");
				result = false;
			}
		}
		return result;
	}

	/**
	 * Locked papers and papers with an empty path are refused before any change. After the row is
	 * deleted, it adds a download record, removes the thumbnail and then the paper file, and the
	 * result then shows only whether the paper file was deleted.
	 */
	public boolean deletePaper(LocalPaper task) {
		boolean result = true;
		if (task == null) {
			EpaperLog.warning("unexcepted the paper object while del it");
			return false;
		}

		if (task.isLocked()) {
			EpaperLog.warning("the paper can not be deleted because of it is locked");
			return false;
		}

		if (TextUtils.isEmpty(task.getFilePath())) {
			EpaperLog.warning("invalid file path param when delete local paper file");
			return false;
		}

		LocalPaperDao papersDao = new LocalPaperDao(context);
		papersDao.open();
		Selection condition = new Selection();
		condition.addCondition(LocalPaperColumn.id.toString(), task.name);
		int count = papersDao.delete(condition);
		papersDao.close();
		if (count <= 0) {
			EpaperLog.warning("fail to delete the paper record from db");
			result = false;
		}

		if (result) {
			// recorded so that the paper query does not fetch it again
			addDownloadRecordIfAbsent(task);
			FileUtils.deleteFile(task.getThumbnailFilePath());
			result = FileUtils.deleteFile(task.getFilePath());
		}
		return result;
	}

	// drops xeb files without a record and records without a file
	@Override
	public void reset() {
		if (storagePaths == null) {
			EpaperLog.error("The local file manager is null while sync the paper shelf");
			return;
		}

		String defaultPaperDir = storagePaths
				.getDir("key_xeb");
		File paperDirFile = new File(defaultPaperDir);
		if (!paperDirFile.exists()
				|| !paperDirFile.canRead() || !paperDirFile.isDirectory()) {
			return;
		}

		// Only files ending in the xeb extension are checked against the records.
		File[] paperFiles = paperDirFile.listFiles(new SuffixFilter(xebExtension));
		if (paperFiles.length <= 0) {
			return;
		}

		LocalPaperDao papersDao = new LocalPaperDao(context);
		papersDao.open();
		List currentList = papersDao.query(new Selection());
		for (File current : paperFiles) {
			if (!current.exists() || !current.isFile()
					|| !current.canRead()) {
				EpaperLog.warning("The specified file is not exist or can not read");
				continue;
			}

			// Paths are compared as exact strings, so a record that stores the path in another
			// form does not keep the file.
			if (!containsPaperPath(currentList, current.getAbsolutePath())) {
				current.delete();
			}
		}

		// The second pass deletes any record whose file no longer exists, wherever that file was
		// stored.
		for (Object item : currentList) {
			if (!(item instanceof LocalPaper)) {
				continue;
			}

			LocalPaper current = (LocalPaper) item;
			File fileToCheck = new File(current.getFilePath());
			if (!fileToCheck.exists()) {
				Selection condition = new Selection();
				condition.addCondition(LocalPaperColumn.id.toString(), current.name);
				papersDao.delete(condition);
			}
		}
		papersDao.close();
	}

	public boolean updateLastReadPosition(LocalPaper task, int position) {
		boolean result = true;
		if (task == null) {
			EpaperLog.warning("unexcepted the paper object while update the last read position");
			result = false;
		} else {
			LocalPaperDao papersDao = new LocalPaperDao(context);
			papersDao.open();
			// Sets the position on the object before the update, like the other update methods.
			task.setLastReadPosition(position);
			int count = papersDao.update(task.name, task);
			papersDao.close();
			if (count <= 0) {
				EpaperLog.warning("failure while update the last read position");
				result = false;
			}
		}
		return result;
	}

	public List listPapers() {
		LocalPaperDao papersDao = new LocalPaperDao(context);
		papersDao.open();
		List scanList = papersDao.query(new Selection());
		papersDao.close();
		// Copies the query result into a new list, casting each element, so anything that is not a
		// LocalPaper throws here.
		List result = new ArrayList<LocalPaper>();
		for (Object item : scanList) {
			result.add((LocalPaper) item);
		}
		return result;
	}

	public int countPapers() {
		LocalPaperDao papersDao = new LocalPaperDao(context);
		papersDao.open();
		List scanList = papersDao.query(new Selection());
		papersDao.close();
		// Counts every row, locked or not.
		return scanList.size();
	}

	public int countUnreadPapers() {
		int result = 0;
		LocalPaperDao papersDao = new LocalPaperDao(context);
		papersDao.open();
		List scanList = papersDao.query(new Selection());
		LocalPaper current = null;
		for (Object item : scanList) {
			// Casts each row without a type check.
			current = (LocalPaper) item;
			// Counts papers whose isRead() is false.
			if (!current.isRead()) {
				result++;
			}
		}
		papersDao.close();
		return result;
	}

	/**
	 * Returns false for a null or empty list and skips anything that is not a LocalPaper; a match
	 * needs exact string equality with the stored file path.
	 */
	private static boolean containsPaperPath(List paperList,
			String test) {
		if (paperList == null || paperList.isEmpty())
			return false;
		for (Object item : paperList) {
			if (!(item instanceof LocalPaper))
				continue;
			LocalPaper task = (LocalPaper) item;
			if (task != null && task.getFilePath().equals(test))
				return true;
		}
		return false;
	}

	/**
	 * Builds the same target path as addPaperToShelf. Returns true only when that target exists,
	 * the downloaded file also exists, and both have the same length in bytes.
	 */
	public boolean isPaperImported(String downloadedPath) {
		boolean result = false;
		StringBuilder sbFile = new StringBuilder();
		sbFile.append(storagePaths.getDir("key_xeb"))
				.append(File.separatorChar)
				.append(downloadedPath.substring(downloadedPath.lastIndexOf(File.separatorChar) + 1,
						downloadedPath.lastIndexOf('.'))).append(".")
				.append(xebExtension);
		String xebFile = sbFile.toString();
		File xebFileObject = new File(xebFile);
		if (xebFileObject.exists()) {
			File srcFileObject = new File(downloadedPath);
			if (srcFileObject.exists()) {
				if (srcFileObject.length() == xebFileObject.length()) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Extension used for target file names and for the file filter in reset.
	 */
	private static final String xebExtension = "xeb";

	/**
	 * Validity is whatever the reader's isValid reports after open; any exception during open or
	 * the check gives false.
	 */
	private static boolean isValidXebFile(String file) {
		boolean result = false;
		XebReader reader = new XebReaderImpl();
		try {
			XebSource fromFile = new FileXebSource();
			fromFile.setPath(file);
			reader.open(fromFile);
			result = reader.isValid();
		} catch (Exception e) {
			EpaperLog.error("throw the exception when validate the xeb file size");
		} finally {
			reader.close();
		}
		return result;
	}
}
