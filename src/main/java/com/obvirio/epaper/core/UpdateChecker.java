/*
 * Drives the app update flow. checkUpdate starts a VersionCheckTask whose result comes back to
 * onResult. onResult reads the first item of a Download document as a version and a download URL,
 * and if that version is newer than the installed one it asks the user in a dialog. Confirming
 * starts a download through UpdateConfirmListener with this object as its LoadListener, and
 * onLoaded then opens the package installer on the saved file. The two constructors differ only in
 * feedback: the one-argument form shows progress, a no-update toast and errors, while the other
 * stays silent.
 */
package com.obvirio.epaper.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvirio.epaper.App;
import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.model2.Article;
import com.obvirio.epaper.model2.Download;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.util.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * Checks the update information and asks the user whether to download the
 * update package. After the update package is downloaded, it starts the
 * installer.
 */
public final class UpdateChecker implements ResultListener, LoadListener {

	/**
	 * Package-private because UpdateConfirmListener reads it to build the download task.
	 */
	Context context;
	private boolean showProgress = false;
	private boolean showNoUpdateToast = false;
	/**
	 * Report errors, if the check is not automatic
	 * */
	private boolean reportErrors = false;
	private AppSettings versionManager;

	public UpdateChecker(final Context context) {
		this.context = context;
		this.versionManager = new AppSettings(this.context);
		this.showProgress = true;
		this.showNoUpdateToast = true;
		this.reportErrors = true;
	}

	/**
	 * Used for automatic checks; whatever byte is passed, progress, the no-update toast and error
	 * reports are all off.
	 */
	public UpdateChecker(final Context context, byte isAutoDetected) {
		this.context = context;
		this.versionManager = new AppSettings(this.context);
		this.showProgress = false;
		this.showNoUpdateToast = false;
		this.reportErrors = false;
	}

	public final void checkUpdate() {
		// any request type other than 1 parses the response with the ResponseParser
		final VersionCheckTask task = new VersionCheckTask(context, this, showProgress, 2);
		final String URL = "http://update.example/update/mncp/sds/ver_inp.do?clientVer="
				+ versionManager.buildFullVersion();
		task.execute(new String[] { URL });
	}

	/**
	 * Methods of ResultListener(Callback)
	 */
	@Override
	public final void onResult(final TaskResult result) {
		if (result == null) {
			EpaperLog.warning("Unexcepted async task null result object");
			if (reportErrors)
				ToastUtils.showLongToast(context, R.string.msg_network_connected_fail);
			return;
		}
		if (!result.isSuccess()) {
			if (reportErrors) {
				App app = (App)(context.getApplicationContext());
				Exception e = result.getException();
				// A RequestException shows its own code through App.showErrorMessage, and any
				// other exception shows code 0.
				if (e instanceof RequestException) {
					RequestException reqEx = (RequestException)e;
					app.showErrorMessage(reqEx.getErrorCode());
				} else {
					EpaperLog.warning("Network connection");
					app.showErrorMessage(0);
				}
			}
			return;
		}
		Node document = result.getDocument();
		// A Catalog, which VersionCheckTask also accepts, falls through to the warning below and
		// shows nothing to the user.
		if ((document != null) && (document instanceof Download)) {
			final Download download = (Download)document;
			if (download != null) {
				final List list = download.getItems();
				if ((list != null) && (list.size() > 0)) {
					// Only the first item is read: its title is used as the version and its note
					// as the download URL.
					final Article entry = (Article) list.get(0);
					final String version = entry.getTitle();
					final String url = entry.getNote();
					if (versionManager == null) {
						versionManager = new AppSettings(context);
					}
					if (versionManager.isNewerVersion(version)) {
						final AlertDialog.Builder dlg = new AlertDialog.Builder(context);

						dlg.setTitle(R.string.update_version)
								.setMessage(
										context.getResources().getString(
												R.string.detected_new_version)
												+ version)
								.setPositiveButton(R.string.common_yes,
										new UpdateConfirmListener(this, url))
								.setNegativeButton(R.string.common_no,
										new CancelClickListener(this));
						dlg.create().show();
					} else {
						EpaperLog.info("no new version to update");
						if (showNoUpdateToast) {
							ToastUtils.showLongToast(context, R.string.no_need_update);
						}
					}
				} else {
					EpaperLog.info("no new version to update");

					if (showNoUpdateToast) {
						ToastUtils.showLongToast(context, R.string.no_need_update);
					}
				}
			}
		} else {
			EpaperLog.warning("Unexcepted async task result object");
		}
	}

	/**
	 * Start install the app when download finished.
	 */
	@Override
	public final void onLoaded(final String file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The Android package MIME type makes the view intent open the system package installer on
		// the downloaded file.
		intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
