package com.obvirio.epaper.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obvirio.epaper.db.DatabaseHelper;
import com.obvirio.epaper.service.DownloadService;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The host's part that Robolectric leaves out, for the tests and the start. */
public final class Host {
    private Host() {
    }

    /**
     * What a device does for this app and Robolectric does not: AsyncTasks of an app targeting SDK 12 or lower run
     * in the thread pool (ActivityThread switches the default executor at bind time), and an activity embedded by
     * an ActivityGroup has the group as parent (Robolectric answers getParent() from a shadow field), and
     * URLConnection.getContent() gives the stream for every type (the JVM gives an AWT image source for images).
     */
    public static void asDevice() {
        DatabaseHelper.closeDatabase(); // a new process has no connection left from an earlier test
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                public Object getContent(URLConnection c) throws IOException {
                    return c.getInputStream();
                }
            });
        } catch (Error alreadySet) {
        }
        ReflectionHelpers.callStaticMethod(AsyncTask.class, "setDefaultExecutor",
                ReflectionHelpers.ClassParameter.from(Executor.class, AsyncTask.THREAD_POOL_EXECUTOR));
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                shadowOf(activity).setParent((Activity) ReflectionHelpers.getField(activity, "mParent"));
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Robolectric binds no service: creates the real DownloadService and hands its binders to the two bind actions. */
    public static DownloadService bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        ComponentName name = new ComponentName(app, DownloadService.class);
        for (String action : new String[] {"com.obvirio.epaper.service.IBinderService", "com.obvirio.epaper.service.IRemoteService"}) {
            Intent intent = new Intent(action).setComponent(name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        }
        return service;
    }
}
