package com.obvirio.epaper.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;

import com.obvirio.epaper.db.DownloadTaskColumn;
import com.obvirio.epaper.db.DownloadTaskDao;
import com.obvirio.epaper.db.LocalPaperColumn;
import com.obvirio.epaper.db.LocalPaperDao;
import com.obvirio.epaper.db.PaperDao;
import com.obvirio.epaper.db.Selection;
import com.obvirio.epaper.download.DownloadWorker;
import com.obvirio.epaper.download.RangeDownloadWorker;
import com.obvirio.epaper.download.task.DownloadTask;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model3.BaseItem;
import com.obvirio.epaper.shelf.PaperShelfManager;
import com.obvirio.epaper.shelf.StatQueue;
import com.obvirio.epaper.util.FeedbackHelper;
import com.obvirio.epaper.util.ToastUtils;
import com.obvirio.epaper.util2.FileUtils;

import java.util.List;
import java.util.ListIterator;

/**
 * Download Service Controller. This class will called from client for using the
 * task queue.
 */
public class DownloadService extends Service implements PaperQueryListener, com.obvirio.epaper.download.DownloadListener, DownloadTaskManager {
	/**
	 * This is null until restoreTaskQueue or onPapersReceived creates it.
	 * dispatchNextTask and startNextTask assume it exists.
	 */
	private PersistentTaskQueue taskQueue = null;
	private Context context;

	private DownloadWorker downloadHandler = null;
	/**
	 * This is true while downloadHandler runs a task, so at most one worker exists at a time.
	 * releaseDownloadHandle clears it, and stopDownload clears it when pausing the current task.
	 */
	private boolean downloading = false;
	final RemoteCallbackList<ProgressCallback> callbacks = new RemoteCallbackList<ProgressCallback>();
	/**
	 * Failed tasks are retried while getRetryCount() is below this. This class only copies the
	 * count and never raises it.
	 */
	private int maxRetryTimes = 5;
	private BroadcastReceiver actionReceiver = new ServiceActionReceiver(this);
	private final RemoteServiceStub remoteBinder = new DownloadServiceStub(this);
	/**
	 * This serializes broadcasts, since RemoteCallbackList allows only one
	 * beginBroadcast/finishBroadcast pair at a time.
	 */
	private Object cb_lock = new Object();
	private PaperShelfManager paperShelfManager;

	/**
	 * Only mode 1 is checked. In it, finished, failed or dropped tasks start the next task
	 * automatically.
	 */
	private int queueMode = 1;
	private PowerManager.WakeLock wakeLock;
	private PaperDao taskDatabase;
	PaperQueryScheduler queryTimer;

	private StatQueue statQueue;

	@Override
	public void onStart(Intent intent, int startId) {
		handleIntent(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		// With START_STICKY the system restarts the service after killing it and delivers a null
		// Intent, which handleIntent ignores.
		return START_STICKY;
	}

	private final IBinder serviceBinder = new ServiceBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		IBinder returnBinder;
		// The action chooses the interface: remote clients get remoteBinder and in-process ones
		// get serviceBinder. Any other action gets no binding.
		if ("com.obvirio.epaper.service.IRemoteService".equals(intent.getAction())) {
			EpaperLog.info("----- DownloadService onBind - Binder RemoteService -----");
			returnBinder = remoteBinder;
		} else if ("com.obvirio.epaper.service.IBinderService".equals(intent.getAction())) {
			EpaperLog.info("----- DownloadService onBind - Binder Service -----");
			returnBinder = serviceBinder;
		} else {
			EpaperLog.warning("no bind service found");
			returnBinder = null;
		}
		return returnBinder;
	}

	private void handleIntent(Intent intent) {

		if (intent == null) {
			EpaperLog.warning("Unexcepted null Intent recieved on DownloadService!");
			return;
		}

		final String action = intent.getAction();

		if (action != null && !action.equals("")) {
			if ("com.obvirio.epaper.docool.amoi.service.action.initOnBoot".equals(action)) {
				// Init download task or service

				restoreTaskQueue();

			} else if ("com.obvirio.epaper.docool.amoi.service.action.startService".equals(action)) {
				// Restore the queue if it has no task yet

				if (taskQueue == null || taskQueue.isEmpty()) {

					restoreTaskQueue();

					EpaperLog.info("intent action on service retrieve task queue");
				}
			} else {
				// Do nothing
				return;
			}

			// Only the two known actions reach this point; any other action returns before
			// dispatching.
			dispatchNextTask();
		} else {
			EpaperLog.warning("Unexcepted intent action recieved on DownloadService!");
		}
	}

	@Override
	public void onCreate() {
		EpaperLog.info("----- DownloadService onCreate -----");
		context = getBaseContext();
		paperShelfManager = new PaperShelfManager(context);
		statQueue = new StatQueue(context);
		queryTimer = new PaperQueryScheduler(getBaseContext(), this);
		// The first query runs 30000 ms (30 s) after creation.
		queryTimer.scheduleQuery(30000L, false, false);

		// Writing system settings needs the WRITE_SETTINGS permission. This setting keeps Wi-Fi
		// from sleeping while the screen is off.
		Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvirio.epaper.docool.amoi.service.receiver.action.start");
		filter.addAction("com.obvirio.epaper.docool.amoi.action.client.upgrade");
		registerReceiver(actionReceiver, filter);
		// This must be set before restoreTaskQueue, which synchronizes on it. handleIntent only
		// runs after onCreate.
		taskDatabase = new DownloadTaskDao(context);
	}

	@Override
	public void onDestroy() {
		EpaperLog.info("----- DownloadService onDestroy -----");

		final DownloadNotifier downloadNotifier = DownloadNotifier.getInstance(DownloadService.this);
		downloadNotifier.cancelAll();

		ToastUtils.showLongToast(this, "Close the servcie");

		// This unregisters every client callback, so no progress reaches clients after this point.
		callbacks.kill();

		if (taskQueue == null || taskQueue.isEmpty()) {
			EpaperLog.warning("The task is empty while save the download queue");
		}

		// A running worker stops after its current read and calls back no more; the next restore
		// queues its task again.
		releaseDownloadHandle();

		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}

		// This matches registerReceiver in onCreate. Unregistering a second time would throw
		// IllegalArgumentException.
		unregisterReceiver(actionReceiver);

	}

	/**
	 * Sends (type, param) to every registered client. Type 1 with -1 follows each queue or
	 * task-state change in this class, and 3 follows removal of a completed task.
	 */
	private void notifyCallbacks(int type, int param) {
		ProgressCallback cb;
		if (callbacks == null) {
			EpaperLog.error("unexcepted no callback found");
		} else {
			synchronized (cb_lock) {
				final int total = callbacks.beginBroadcast();
				for (int i = 0; i < total; i++) {
					try {
						cb = callbacks.getBroadcastItem(i);

						cb.onProgress(type, param);
					} catch (RemoteException e) {
						e.printStackTrace();
						continue;
					}
				}
				// This must always pair with beginBroadcast, or the next broadcast throws
				// IllegalStateException.
				callbacks.finishBroadcast();
			}
		}
	}

	@Override
	public final void onCancelled(DownloadWorker downloader) {

		DownloadTask task = downloader.getTask();
		if (task == null) {
			EpaperLog.warning("the download handler task is null");
		} else {
			EpaperLog.info("the task download terminated, the task id (" + task.name + ")");

			// Persists the worker's offsets, state and retry count, then frees the worker. No next
			// task is started here.
			updateTaskFields(task, new String[] { DownloadTaskColumn.range.toString(), DownloadTaskColumn.status.toString(), DownloadTaskColumn.startDownloadTime.toString(),
					DownloadTaskColumn.fileSize.toString(), DownloadTaskColumn.failureTimes.toString() });

			releaseDownloadHandle();

			notifyCallbacks(1, -1);

			final DownloadNotifier downloadNotifier = DownloadNotifier.getInstance(DownloadService.this);
			downloadNotifier.cancelAll();
		}

	}

	@Override
	public final void onError(DownloadWorker handler, int errorCode) {

		final DownloadNotifier downloadNotifier = DownloadNotifier.getInstance(DownloadService.this);
		downloadNotifier.cancelAll();

		DownloadTask task = handler.getTask();
		if (task == null) {
			EpaperLog.warning("The download handler task is null");
		} else {

			if (null == statQueue) {
				statQueue = new StatQueue(context);

			}
			// Every error records status 1, while onComplete records 0 after a successful import.
			// The cast requires a DownloadXebPaperTask.
			statQueue.enqueue((DownloadXebPaperTask) task, 1);

			// Error 1008 drops the task: deleteTask removes it from the queue and deletes its
			// file, then the queue moves on.
			if (errorCode == 1008) {
				deleteTask(task);

				notifyCallbacks(4, errorCode);

				// Releasing clears downloading, which startNextTask needs before it can launch a
				// worker.
				releaseDownloadHandle();

				if (queueMode == 1) {
					if (!downloading) {
						startNextTask();
					}
				}
			} else {
				EpaperLog.info("The task download failure task id (" + task.name + ")");

				updateTaskFields(task, new String[] { DownloadTaskColumn.range.toString(), DownloadTaskColumn.status.toString(), DownloadTaskColumn.startDownloadTime.toString(),
						DownloadTaskColumn.fileSize.toString(), DownloadTaskColumn.failureTimes.toString() });

				notifyCallbacks(1, -1);

				releaseDownloadHandle();

				notifyCallbacks(4, errorCode);

				// The same task is retried while below maxRetryTimes (5), and only with network.
				// Without network nothing starts, and the queue waits for onQueryComplete or a
				// start intent.
				if (task.getRetryCount() < maxRetryTimes) {
					// Check the network connection
					if (FeedbackHelper.hasNetworkConnection(context)) {
						startDownload(task);
					} else {
						EpaperLog.warning("netword is not available, not try.");
					}
				} else {
					// The task retry times is greater than the limit number
					EpaperLog.info("The task retry times is super than the limit number");

					// Past the limit, the task stays queued and the next task is tried.
					if (queueMode == 1) {
						if (!downloading) {
							startNextTask();
						}
					}
				}
			}
		}

	}

	@Override
	public final void onProgress(DownloadWorker handler) {

		DownloadTask task = handler.getTask();
		if (task == null) {
			EpaperLog.warning("the download handler task is null");
		} else {

			// This runs repeatedly during a download: it persists the fields and refreshes the
			// notification, keeping the worker.
			updateTaskFields(task, new String[] { DownloadTaskColumn.range.toString(), DownloadTaskColumn.status.toString(), DownloadTaskColumn.startDownloadTime.toString(),
					DownloadTaskColumn.fileSize.toString(), DownloadTaskColumn.failureTimes.toString() });

			notifyCallbacks(1, -1);

			final DownloadNotifier downloadNotifier = DownloadNotifier.getInstance(DownloadService.this);
			downloadNotifier.updateNotification((DownloadXebPaperTask) task, false);
		}

	}

	@Override
	public final void onPaused(DownloadWorker handler) {

		DownloadTask task = handler.getTask();
		if (task == null) {
			EpaperLog.warning("The download handler task is null");
		} else {

			updateTaskFields(task, new String[] { DownloadTaskColumn.range.toString(), DownloadTaskColumn.status.toString(), DownloadTaskColumn.startDownloadTime.toString(),
					DownloadTaskColumn.fileSize.toString(), DownloadTaskColumn.failureTimes.toString() });

			EpaperLog.info("task connection break");

			releaseDownloadHandle();

			// Check the network connection
			if (FeedbackHelper.hasNetworkConnection(context) && 3 == task.getState()) {
				startDownload(task);
			} else {
				EpaperLog.warning("netword is not available, not try.");
				this.stopDownload(task);
			}

		}
	}

	@Override
	public final PersistentTaskQueue getTaskQueue() {

		// Reloads from the database only when the queue is empty; otherwise the current queue is
		// returned.
		restoreTaskQueue();

		return taskQueue;
	}

	@Override
	public final void startDownload(DownloadTask task) {

		// The task must already be in taskQueue. If no download runs it starts a
		// RangeDownloadWorker; otherwise it is only marked state 1 and stays queued.
		if (task == null) {
			EpaperLog.warning("the null task when start the task");
		} else {
			if (taskQueue != null && taskQueue.contains(task)) {
				if (!downloading) {
					downloading = true;
					downloadHandler = new RangeDownloadWorker(context, (DownloadXebPaperTask) task, this);
					downloadHandler.start();
				} else {
					if (downloadHandler == null) {
						EpaperLog.error("Unexcepted null download handle while start the task");
					} else {
						DownloadTask handle_task = downloadHandler.getTask();
						// If the same task is already running, nothing changes.
						if (handle_task != null && handle_task.equals(task)) {
							EpaperLog.warning("the task is downloading already!");

						} else {
							task.setState(1);

							updateTaskFields(task, new String[] { DownloadTaskColumn.status.toString() });
							notifyCallbacks(1, -1);

						}

					}
				}
			} else {
				EpaperLog.warning("The download task list do not contains this task");
			}

		}
	}

	@Override
	public final void stopDownload(DownloadTask task) {

		// For the running task only the worker is paused, and its onPaused callback persists the
		// fields. Any other queued task is set to state 4.
		if (task != null) {
			if (taskQueue != null && taskQueue.contains(task)) {
				if (downloading) {
					if (downloadHandler == null) {
						EpaperLog.error("unexcepted null download handler while stop the task");
						return;
					} else {

						DownloadTask handle_task = downloadHandler.getTask();
						if (handle_task != null && handle_task.equals(task)) {
							// Change the download status while receive the
							// downloading pause
							downloading = false;

							downloadHandler.pause();

							return;
						}
					}
				}
				task.setState(4);

				updateTaskFields(task, new String[] { DownloadTaskColumn.status.toString() });
				notifyCallbacks(1, -1);

			} else {
				EpaperLog.warning("the download task list don't contains this task");
			}
		}
	}

	@Override
	public final void deleteTask(DownloadTask task) {

		// Removes the task from the queue and deletes the file at getFilePath(). Clients are notified
		// only if the removal succeeded.
		if (task == null) {
			EpaperLog.warning("the task that will be deleted is null");
		} else if (taskQueue != null && !taskQueue.isEmpty()) {
			EpaperLog.info("delete the task from the queue, task id (" + task.name + ")");

			if (taskQueue.remove(task)) {
				FileUtils.deleteFile(((DownloadXebPaperTask) task).getFilePath());

				notifyCallbacks(1, -1);
			}
		} else {
			EpaperLog.warning("the queue is empty while delete task from it");
		}
	}

	@Override
	public final void lockTask(DownloadTask task) {

		setTaskLocked(task, true);

	}

	/**
	 * Set task lock status and update the task fields
	 * 
	 * @param task
	 *            The task will be update
	 * @param locked
	 *            The task lock status
	 */
	private void setTaskLocked(DownloadTask task, boolean locked) {

		if (task == null) {
			EpaperLog.warning("The task that will change lock status is null");
		} else {

			if (taskQueue == null || !taskQueue.contains(task)) {
				EpaperLog.warning("The download task list don't contains the task while change the task lock status");
			} else {

				// Only DownloadXebPaperTask carries the flag. It is stored through the lock
				// column: lockTask sets true, unlockTask false.
				if (task instanceof DownloadXebPaperTask) {

					((DownloadXebPaperTask) task).setLocked(locked);

					updateTaskFields(task, new String[] { DownloadTaskColumn.lock.toString() });

					notifyCallbacks(1, -1);
				} else {
					EpaperLog.warning("Unexcepted task type that will change the lock status");
				}
			}
		}
	}

	@Override
	public final void unlockTask(DownloadTask task) {

		setTaskLocked(task, false);

	}

	/**
	 * Copy the given fields of the task onto the queued task with the same id
	 * and replace it in the queue
	 * 
	 * @param task
	 *            The task holding the new values
	 * @param updateFields
	 *            The column names of the fields to copy, or null to replace
	 *            the whole task
	 */
	private void updateTaskFields(DownloadTask task, String[] updateFields) {
		if (task == null) {
			EpaperLog.warning("the task that will be update is null");
		} else {

			if (taskQueue == null || taskQueue.isEmpty()) {
				EpaperLog.warning("the download queue is empty while update the task");
			} else {
				// Check the task is exist in download queue
				if (isTaskInQueue(task)) {

					// The entry is found by name, while isTaskInQueue matched by msgId. Only the
					// first entry with this name is changed.
					for (int i = 0; i < taskQueue.size(); i++) {
						DownloadTask item = taskQueue.get(i);
						if ((item == null) || (item != null && (item.name == null || !item.name.equals(task.name)))) {
							continue;
						}

						if (updateFields == null) {
							taskQueue.replaceTask(i, task);

						} else {

							if (item instanceof DownloadXebPaperTask) {

								if (task instanceof DownloadXebPaperTask) {
									final DownloadXebPaperTask src = (DownloadXebPaperTask) task;
									final DownloadXebPaperTask dest = (DownloadXebPaperTask) item;

									if (src != null && dest != null) {

										// Column names select fields by this table: type copies
										// the kind, status the state, failureTimes the retry
										// count, fileSize the end offset, lock the locked flag;
										// every other column copies the field of its name.
										// Callers must pick columns by this table.
										for (int l = 0; l < updateFields.length; l++) {
											if (updateFields[l].equals(DownloadTaskColumn.type.toString())) {
												dest.setKind(src.getKind());
											} else if (updateFields[l].equals(DownloadTaskColumn.priority.toString())) {
												dest.setPriority(src.getPriority());
											} else if (updateFields[l].equals(DownloadTaskColumn.status.toString())) {
												dest.setState(src.getState());
											} else if (updateFields[l].equals(DownloadTaskColumn.url.toString())) {
												dest.setUrl(src.getUrl());
											} else if (updateFields[l].equals(DownloadTaskColumn.createTaskTime.toString())) {
												dest.setCreateTaskTime(src.getCreateTaskTime());
											} else if (updateFields[l].equals(DownloadTaskColumn.startDownloadTime.toString())) {
												dest.setStartDownloadTime(src.getStartDownloadTime());
											} else if (updateFields[l].equals(DownloadTaskColumn.finishDownloadTime.toString())) {
												dest.setFinishDownloadTime(src.getFinishDownloadTime());
											} else if (updateFields[l].equals(DownloadTaskColumn.failureTimes.toString())) {
												dest.setRetryCount(src.getRetryCount());
											} else if (updateFields[l].equals(DownloadTaskColumn.msgId.toString())) {
												dest.setMsgId(src.getMsgId());
											} else if (updateFields[l].equals(DownloadTaskColumn.filePath.toString())) {
												dest.setFilePath(src.getFilePath());
											} else if (updateFields[l].equals(DownloadTaskColumn.fileSize.toString())) {
												dest.setEndOffset(src.getEndOffset());
											} else if (updateFields[l].equals(DownloadTaskColumn.paperTitle.toString())) {
												dest.setPaperTitle(src.getPaperTitle());
											} else if (updateFields[l].equals(DownloadTaskColumn.productId.toString())) {
												dest.setProductId(src.getProductId());
											} else if (updateFields[l].equals(DownloadTaskColumn.productName.toString())) {
												dest.setProductName(src.getProductName());
											} else if (updateFields[l].equals(DownloadTaskColumn.pubTime.toString())) {
												dest.setPubTime(src.getPubTime());
											} else if (updateFields[l].equals(DownloadTaskColumn.lock.toString())) {
												dest.setLocked(src.isLocked());
											} else if (updateFields[l].equals(DownloadTaskColumn.skinId.toString())) {
												dest.setSkinId(src.getSkinId());
											}
										}
									} else {
										EpaperLog.warning("The src or dest task is null while update the download xeb paper task field");
									}

								} else {
									EpaperLog.warning("Unexcepted Download Task type");
									// A type mismatch leaves the queue unchanged.
									return;
								}

							} else {
								EpaperLog.warning("Unexcepted Download Task type");
								return;
							}
						}

						// In either path the slot ends up holding the passed task.
						taskQueue.replaceTask(i, task);
						break;
					}
					return;
				}
				EpaperLog.warning("the task that will be update is not exist in download queue");

			}
		}
	}

	@Override
	public final void queryTasks(boolean isManual) {

		if (queryTimer == null) {
			EpaperLog.error("unexcepted null timer when refresh query task");
		} else {
			EpaperLog.info("manual refresh query task");
			queryTimer.scheduleImmediateQuery(isManual);
		}
	}

	@Override
	public final void onQueryComplete() {
		// Without network the query result is not acted on and no task is dispatched.
		boolean connected = FeedbackHelper.hasNetworkConnection(context);
		if (connected) {
			// Check the task queue is exist
			if (taskQueue == null || taskQueue.isEmpty()) {
				restoreTaskQueue();
			}

			dispatchNextTask();
		} else {
			EpaperLog.warning("network is not available");
		}
	}

	/**
	 * Restore the download task queue from the database when the queue has no
	 * task. Tasks that were running are put back to state 1.
	 */
	private void restoreTaskQueue() {

		EpaperLog.info(">>>>> start retrieve the download task queue");
		// Check the task queue is retrieved

		if (taskQueue != null && !taskQueue.isEmpty()) {
			EpaperLog.warning("there is task exist when retrieve task queue");
			return;
		}
		taskQueue = new PersistentTaskQueue(this, taskDatabase);

		// Query all task from database

		List<BaseItem> list = null;
		// Synchronized on the DAO so two restores do not interleave the query and the close.
		synchronized (taskDatabase) {
			taskDatabase.open();
			Selection selection = new Selection();

			list = taskDatabase.query(selection);

			taskDatabase.close();
		}
		if (list != null && !list.isEmpty()) {
			final PersistentTaskQueue persistTaskQueue = taskQueue;

			// Insert to the queue by priority
			for (BaseItem item : list) {
				DownloadXebPaperTask task = (DownloadXebPaperTask) item;

				// Null rows and tasks already in the new queue are skipped.
				if (task != null && persistTaskQueue.indexOf(task) < 0) {

					// No worker exists after a restore, so a task saved as running is put back to
					// state 1.
					if (task.isRunning()) {
						// Change the task status whether task is running
						task.setState(1);
					}

					int index = -1;
					ListIterator<DownloadTask> iterator = persistTaskQueue.listIterator(persistTaskQueue.size());
					while (iterator.hasPrevious()) {

						DownloadTask iTask = iterator.previous();

						// The task goes after the last one of the same or a higher priority.
						if (task.getPriority() <= iTask.getPriority()) {
							index = iterator.nextIndex() + 1;
							break;
						}
					}
					if (index >= 0) {
						persistTaskQueue.add(index, task);
					} else {
						persistTaskQueue.addFirst(task);
					}

				} else {
					EpaperLog.warning("duplicated task while retrieve queue");
				}

			}
			EpaperLog.info(">>>>> finish retrieve the download task queue, total tasks is " + taskQueue.size());
		}
	}

	private void dispatchNextTask() {
		// Does nothing while a worker runs. Both callers restore the queue first, so taskQueue
		// exists here.
		if (!downloading) {
			DownloadTask nextTask = taskQueue.peekNextTask();
			// When peekNextTask finds nothing, the head task is used only if isFailed() holds.
			// It is then forced to state 3 and started.
			if (nextTask == null && taskQueue.size() > 0) {
				nextTask = taskQueue.getFirst();
				if (!nextTask.isFailed()) {
					return;
				}
				nextTask.setState(3);
				EpaperLog.info("redownload a task at error staus, and set it's status to DOWNLOADING.");
			}
			startDownload(nextTask);
		}
	}

	private void startNextTask() {
		EpaperLog.info("start next task");
		// queueMode and downloading are not checked here. If a download runs, startDownload marks
		// the task state 1, and a null task is only logged.
		startDownload(taskQueue.peekNextTask());
	}

	private boolean isTaskInQueue(DownloadTask task) {
		// Get current download task msg_id
		boolean returnValue;
		if (task == null) {
			// A null task counts as present.
			returnValue = true;
		} else {
			// Matching is by msgId, so a task whose msgId is null never matches.
			String msg_id = ((DownloadXebPaperTask) task).getMsgId();

			if (taskQueue == null) {
				EpaperLog.warning("The download queue is null");
				returnValue = false;
			} else if (taskQueue.isEmpty()) {
				returnValue = false;
			} else {
				returnValue = false;
				// Compare the msg_id
				for (DownloadTask task_i : taskQueue) {
					DownloadXebPaperTask item_xeb_task = (DownloadXebPaperTask) task_i;
					if (item_xeb_task != null && item_xeb_task.getMsgId() != null && item_xeb_task.getMsgId().equals(msg_id)) {
						returnValue = true;
						break;
					}
				}
			}
		}
		return returnValue;
	}

	/**
	 * Release current download handler. Request when the download task is
	 * completed or has to be break off while the network is disconnect or
	 * others.
	 */
	private void releaseDownloadHandle() {
		// Cleared first so callers can start the next task right after this returns.
		downloading = false;

		if (downloadHandler != null) {
			downloadHandler.release();
			downloadHandler = null;
		}
	}

	@Override
	public final void onPapersReceived(List<DownloadTask> newOnLineTasks) {

		// Creates the queue if needed and skips tasks whose msgId is already queued. Clients are
		// notified once for the whole batch, then downloading starts if idle in mode 1.
		if (newOnLineTasks == null || newOnLineTasks.isEmpty()) {
			EpaperLog.warning("the task list that will be add to queue is empty");
		} else {
			// Check the download task is exist
			if (taskQueue == null) {
				taskQueue = new PersistentTaskQueue(context, taskDatabase);
			}

			for (DownloadTask mTask : newOnLineTasks) {

				// Check the task that do not exist in queue
				if (isTaskInQueue(mTask)) {
					EpaperLog.warning("the task that be add is duplicated, the task id (" + mTask.name + ")");
					continue;
				}

				taskQueue.insertTask(mTask);

				EpaperLog.info("add task to download queue success, the task id (" + mTask.name + ")");
			}

			notifyCallbacks(1, -1);
			EpaperLog.info("the download queue is start is " + downloading);
			if (queueMode == 1) {
				if (!downloading) {
					startNextTask();
				}
			}

		}
	}

	@Override
	public final void onException(boolean notifyCallback, int statusCode) {
		if (notifyCallback) {
			// Positive status codes reach clients as type 5 with the code, and others as type 7
			// without one. Without notifyCallback nothing is reported.
			if (statusCode > 0) {

				notifyCallbacks(5, statusCode);

			} else {
				notifyCallbacks(7, -1);
			}
		}
	}

	/**
	 * Stop the first running task of the queue
	 */
	public final void stopFirstRunningTask() {
		restoreTaskQueue();

		DownloadTask runningTask = null;
		for (int i = 0; i < taskQueue.size(); i++) {
			DownloadTask item = taskQueue.get(i);

			// Only the first running task is taken. With none running, stopDownload(null) does
			// nothing.
			if (item.isRunning()) {
				runningTask = item;
				break;
			}
		}

		stopDownload(runningTask);

	}

	@Override
	public final void onComplete(DownloadWorker handler) {

		DownloadTask task = handler.getTask();
		if (task == null) {
			EpaperLog.warning("The download handler task is null");
		} else {
			EpaperLog.info("The task download completed task id (" + task.name + ")");

			// Released first so downloading is false when the next task starts. The file is
			// dropped if its msgId is already in the local paper table or its path is already
			// imported; otherwise it goes to the shelf.
			releaseDownloadHandle();
			if (paperShelfManager == null) {
				EpaperLog.error("unexcepted paper shelf manager null");
			} else {

				boolean isDuplicateImport = false;
				DownloadXebPaperTask destTask = (DownloadXebPaperTask) task;
				// If the task is exist in local paper database

				if (destTask == null) {
					isDuplicateImport = Boolean.FALSE;
				} else {

					String msg_id = destTask.getMsgId();

					LocalPaperDao localPaper = new LocalPaperDao(this);
					localPaper.open();
					Selection selection = new Selection();
					selection.addCondition(LocalPaperColumn.msgId.toString(), msg_id);
					List<BaseItem> itemList = localPaper.query(selection);
					localPaper.close();

					if (itemList != null && itemList.size() > 0) {
						isDuplicateImport = Boolean.TRUE;
					} else {
						isDuplicateImport = Boolean.FALSE;
					}
				}

				if (isDuplicateImport) {
					if (taskQueue != null && !taskQueue.isEmpty()) {
						taskQueue.remove(task);

						FileUtils.deleteFile(((DownloadXebPaperTask) task).getFilePath());

						notifyCallbacks(3, -1);

					}

					if (queueMode == 1) {
						if (!downloading) {
							startNextTask();
						}
					}

					EpaperLog.warning("check the duplicated download the paper");
				} else if (paperShelfManager.isPaperImported(((DownloadXebPaperTask) task).getFilePath())) {
					// Delete dup document
					if (taskQueue != null && !taskQueue.isEmpty()) {
						taskQueue.remove(task);

						FileUtils.deleteFile(((DownloadXebPaperTask) task).getFilePath());

						notifyCallbacks(3, -1);

					}

					if (queueMode == 1) {
						if (!downloading) {
							startNextTask();
						}
					}

					EpaperLog.info("paper shelf is exist duplicated file");
				} else {
					// On import failure the file is deleted, the offsets are reset to 0 and the
					// state becomes 5. The task stays queued and the next one is tried regardless
					// of queueMode.
					if (!paperShelfManager.addPaperToShelf((DownloadXebPaperTask) task)) {
						// fail to insert into paper, reset the
						// task
						FileUtils.deleteFile(((DownloadXebPaperTask) task).getFilePath());

						((DownloadXebPaperTask) task).setEndOffset(0L);

						((DownloadXebPaperTask) task).setStartOffset(0L);

						((DownloadXebPaperTask) task).setState(5);

						notifyCallbacks(8, -1);

						if (null == statQueue) {
							statQueue = new StatQueue(context);

						}
						statQueue.enqueue((DownloadXebPaperTask) task, 1);

						startNextTask();

						return;
					}

					// The flag sent to the notifier is true only when the task is not Wi-Fi-only
					// and no queued task remains after its removal.
					boolean showTip = false;
					boolean wifiOnly = ((DownloadXebPaperTask) task).isWifiOnly();
					if (!wifiOnly) {
						showTip = true;
					}
					if (taskQueue != null && !taskQueue.isEmpty()) {
						taskQueue.remove(task);

						notifyCallbacks(3, -1);

						if (showTip && taskQueue.size() == 0) {
							showTip = true;
						} else {
							showTip = false;
						}
					}

					final DownloadNotifier downloadNotifier = DownloadNotifier.getInstance(this);
					downloadNotifier.updateNotification(destTask, showTip);

					if (null == statQueue) {
						statQueue = new StatQueue(context);

					}
					statQueue.enqueue((DownloadXebPaperTask) task, 0);

					if (queueMode == 1) {
						if (!downloading) {
							startNextTask();
						}
					}
				}

			}
		}
	}

	@Override
	public final void onStart(DownloadWorker handler) {

		BaseItem task = handler.getTask();
		if (task == null) {
			EpaperLog.warning("The download handler task is null");
		} else {
			EpaperLog.info("start The task download, the task id (" + task.name + ")");

			notifyCallbacks(1, -1);

			final DownloadNotifier downloadNotifier = DownloadNotifier.getInstance(DownloadService.this);
			// The flag is true when the start offset is 0, a download from the beginning rather
			// than from a saved offset.
			downloadNotifier.updateNotification((DownloadXebPaperTask) task, ((DownloadXebPaperTask) task).getStartOffset() == 0L);
		}
	}

}
