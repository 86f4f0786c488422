/*
 * Keeps download tasks in a linked list ordered by priority and mirrors every insert, replace and
 * remove into the PaperDao task store. Adds go through insertTask, replacements through
 * replaceTask and removals through remove, and each opens and closes the store inside a lock on
 * it. Persistence is skipped, with an error logged, when no context was given. peekNextTask
 * chooses which pending task runs next.
 */
package com.obvirio.epaper.service;

import android.content.Context;

import com.obvirio.epaper.db.DownloadTaskColumn;
import com.obvirio.epaper.db.PaperDao;
import com.obvirio.epaper.db.Selection;
import com.obvirio.epaper.download.task.DownloadTask;
import com.obvirio.epaper.log.EpaperLog;

import java.util.LinkedList;
import java.util.ListIterator;

public final class PersistentTaskQueue extends LinkedList<DownloadTask> {

    private Context context;
    private PaperDao taskStore;
    
    public PersistentTaskQueue(Context ctx, PaperDao storage) {
        super();
        context = ctx;
        taskStore = storage;
    }

    /**
     * Returns the pending task with the earliest creation time, or null when none is pending. On a
     * tie, the earlier task is kept.
     */
    public final DownloadTask peekNextTask() {
        DownloadTask nextTask = null;
        if (isEmpty()) {
            EpaperLog.info("download task queue is empty");
        } else {
            ListIterator iterator = listIterator();
            while (iterator.hasNext()) {
                DownloadTask task = (DownloadTask)iterator.next();
                // Tasks that are not pending are passed over, so a queue with no pending task
                // yields null.
                if (!task.isPending()) {
                    continue;
                }

                if (nextTask == null || nextTask.getCreateTaskTime() > task.getCreateTaskTime()) {
                    nextTask = task;
                }
            }
        }
        return nextTask;
    }

    public final DownloadTask replaceTask(int location, DownloadTask object) {
        // The list slot is replaced before the store row, which is updated by the task's name.
        DownloadTask old = super.set(location,object);

        if (context == null)
            EpaperLog.error("make the download queue persistence exception");
        else {
            synchronized (taskStore) {
            	taskStore.open();
            	taskStore.update(object.name, object);                
                
                if (taskStore != null)
                    taskStore.close();
            }
        }
        return old;
    }

    public final boolean insertTask(DownloadTask task) {
        if (task != null) {
            int position = -1;
            // Walks backwards from the tail to the last task whose priority is at least the new
            // one's, then inserts just after it. Higher values therefore sit nearer the head, and
            // equal priorities stay in arrival order. With priorities 5, 3, 3, 1, a new 3 lands at
            // index 3, before the 1; a new 9 finds no match and goes first.
            ListIterator iterator = listIterator(size());
            do {
                if (!iterator.hasPrevious())
                    break;
                DownloadTask queued = (DownloadTask)iterator.previous();
                // The task goes after the last one of the same or a higher priority.
                if (task.getPriority() <= queued.getPriority()) {
                    position = iterator.nextIndex() + 1;
                    break;
                }
            } while (true);
            if (position >= 0) {
                // The indexed add is not overridden, so this call does not recurse into
                // add(DownloadTask).
                add(position, task);
            } else {
                addFirst(task);
            }

            if (context == null)
                EpaperLog.error("make the download queue persistence exception");
            else {
                synchronized (taskStore) {
                	taskStore.open();
                    taskStore.insert(task);
                    if (taskStore != null)
                        taskStore.close();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean add(DownloadTask object) {
        // Routed through insertTask so a plain add also persists.
        return insertTask(object);
    }

    @Override
    public final boolean remove(Object object) {
        boolean removed = false;
        // The list removal runs first. The store row keyed by the task name is deleted even when
        // the list did not hold the task, and the returned result reflects only the list.
        removed = super.remove(object);
        if (!(object instanceof DownloadTask))
            EpaperLog.error("The object be removed is not DownloadTask instance");
        else{
            DownloadTask task = (DownloadTask)object;
            if(context == null)
                EpaperLog.error("make the download queue persistence exception");
            else {
                synchronized(taskStore) {
                	taskStore.open();
                    Selection selection = new Selection();
                    selection.addCondition(DownloadTaskColumn.id.toString(), task.name);
                    taskStore.delete(selection);
                    
                    if(taskStore != null)
                        taskStore.close();
                }
            }
            return removed;
        }
        return removed;
    }

    /**
     * Indexed replacement through the List interface also persists.
     */
    @Override
    public final DownloadTask set(int i, DownloadTask obj) {
        return replaceTask(i, obj);
    }
}
