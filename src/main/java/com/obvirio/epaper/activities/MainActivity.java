/*
 * Hosts the app's tabs as child activities inside one ActivityGroup and handles the keys that
 * cross tabs. onCreate wires five bottom radio buttons to one shared click listener. It then
 * either shows a blocking dialog, when no uid is stored and the network check fails, or starts the
 * paper loading task; a startup task runs in both cases. showActivity swaps a child's window into
 * the main container, and the badge and search plate helpers serve the tasks and listeners that
 * receive this activity. dispatchKeyEvent intercepts back and menu, with special handling for the
 * local paper tab.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvirio.epaper.activities.adapter.TaskFilterAdapter;
import com.obvirio.epaper.db.DatabaseHelper;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.shelf.PaperShelfManager;
import com.obvirio.epaper.util.NetworkUtils;
import com.obvirio.epaper.util.SubscribePrefs;

public class MainActivity extends ActivityGroup {
    private ViewGroup contentContainer;

    /**
     * showActivity registers each child under its class's simple name, so this string matches the
     * local paper tab when it is current.
     */
    private final String localPaperTabId = "ViewLocalPaperActivity";

    private LocalActivityManager activityManager;

    PaperShelfManager appDataManager;

    RadioButton navStand;

    RadioButton navPaper;

    RadioButton navOnline;

    RadioButton navInteract;

    RadioButton navMore;

    private SubscribePrefs userInfo;

    private View.OnClickListener tabClickListener;

    /**
     * Shown from onCreate when no uid is stored and the network check fails; the user can only
     * exit from it.
     */
    private final int noUidDialogId = 1;

    final int uidFailedDialogId = 10001;

    /**
     * Built in the constructor so it exists before onCreate assigns it to the five tab buttons.
     */
    public MainActivity() {
        tabClickListener = new MainBottomNavListener(this);
    }

    /**
     * Unchecks all five tab buttons, so callers must check the matching button afterwards, as
     * showDefaultTab does.
     */
    final void showActivity(final Class activityClass) {
        navStand.setChecked(false);
        navPaper.setChecked(false);
        navOnline.setChecked(false);
        navInteract.setChecked(false);
        navMore.setChecked(false);

        // The host's own intent extras are forwarded to every child, so all tabs see the same
        // launch data.
        Bundle extras = this.getIntent().getExtras();
        Intent newActivityIntent = new Intent(this, activityClass);

        newActivityIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        if (extras != null) {
            newActivityIntent.putExtras(extras);
        }
        // The id passed here is what dispatchKeyEvent later compares with localPaperTabId.
        Window newActivity = activityManager.startActivity(activityClass.getSimpleName(),
                newActivityIntent);

        View newActivityView = newActivity.getDecorView();
        // The container holds only the current tab's view, so the previous tab's view is removed
        // before the new one is added.
        contentContainer.removeAllViews();
        contentContainer.addView(newActivityView);

    }

    // Opens the local papers tab when there are local papers, otherwise the subscribe home tab
    final void showDefaultTab() {
        if (appDataManager.countPapers() > 0) {
            showActivity(ViewLocalPaperActivity.class);
            navPaper.setChecked(true);
        } else {
            showActivity(ViewSubscribeHomeActivity.class);
            navStand.setChecked(true);
        }
    }

    /**
     * tabId 2 selects the interact badge and every other value the local paper badge; a count of
     * zero or less hides the badge. For example, (2, 3) shows 3 on the interact tab.
     */
    protected final void updateUnreadBadge(int tabId, int unreadCount) {
        TextView badge;

        if (tabId == 2) {
            badge = (TextView) findViewById(R.id.unread_interact);
        } else {
            badge = (TextView) findViewById(R.id.unread_local_paper);
        }

        if (unreadCount > 0) {
            badge.setText(String.valueOf(unreadCount));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Opens or closes the search plate under contentView and returns true only when its visibility
     * actually changed, so opening an already visible plate returns false and does nothing. A
     * missing contentView or plate also returns false.
     */
    protected final boolean toggleSearchPlate(View contentView, boolean openned) {
        if (contentView == null) {
            return false;
        }

        View searchPlate = contentView.findViewById(R.id.search_plate);

        if (searchPlate == null) {
            return false;
        }

        if (openned) {
            if (searchPlate.getVisibility() == View.VISIBLE) {
                return false;
            }

            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchPlate.getWindowToken(), 0);

            searchPlate.setVisibility(View.VISIBLE);
            searchPlate.requestFocus();
            return true;
        } else {
            if (searchPlate.getVisibility() == View.GONE) {
                return false;
            }

            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(searchPlate.getWindowToken(), 0);

            searchPlate.setVisibility(View.GONE);

            // Closing clears the keyword box, which must exist under contentView. When contentView
            // is a list backed by a TaskFilterAdapter, the unfiltered list is restored and
            // redrawn.
            EditText searchKeywords = (EditText) contentView.findViewById(R.id.search_src_text);
            searchKeywords.setText("");

            if (contentView instanceof ListView) {
                TaskFilterAdapter shelfAdapter = (TaskFilterAdapter) ((ListView) contentView)
                        .getAdapter();

                shelfAdapter.restoreAll();
                shelfAdapter.refresh();
            }
            return true;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;

        // The menu key is forwarded only on the local paper tab; on other tabs it falls through to
        // the default dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU)
                && (activityManager.getCurrentId().equals(localPaperTabId))) {

            Activity currentActivity = activityManager.getCurrentActivity();
            currentActivity.openOptionsMenu();
            result = true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is handled on key down; on the local paper tab it first closes an open search
            // plate, and it asks to exit only when no plate was open.
            if (activityManager.getCurrentId().equals(localPaperTabId)) {
                Activity currentActivity = activityManager.getCurrentActivity();

                // The plate itself is passed as contentView; findViewById on a view returns that
                // view when its own id matches, so toggleSearchPlate still finds it.
                View contentView = currentActivity.findViewById(R.id.search_plate);
                if (toggleSearchPlate(contentView, false)) {
                    ViewLocalPaperActivity filterActivity =
                            (ViewLocalPaperActivity) activityManager.getCurrentActivity();
                    filterActivity.resetSearchState();
                    result = true;
                } else {
                    new AlertDialog.Builder(this).setTitle(R.string.common_alart).setMessage(
                            R.string.common_exit_message).setNegativeButton(
                            R.string.common_cancel, new NoOpDialogListener(this)).setPositiveButton(
                            R.string.common_ok, new FinishDialogListener(this)).show();
                    result = true;
                }
            } else {
                new AlertDialog.Builder(this).setTitle(R.string.common_alart).setMessage(
                        R.string.common_exit_message).setNegativeButton(R.string.common_cancel,
                        new NoOpDialogListener(this)).setPositiveButton(R.string.common_ok,
                        new FinishDialogListener(this)).show();
                result = true;
            }
        } else {
            // Every other key, including the back key's up event, takes the default dispatch.
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which fixes this order; the
        // indeterminate spinner starts hidden.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.main);

        setProgressBarIndeterminateVisibility(false);

        contentContainer = (ViewGroup) findViewById(R.id.main_container);

        activityManager = getLocalActivityManager();

        navStand = (RadioButton) findViewById(R.id.main_bottom_stand);
        navStand.setOnClickListener(tabClickListener);
        navStand.setChecked(true);

        navPaper = (RadioButton) findViewById(R.id.main_bottom_paper);
        navPaper.setOnClickListener(tabClickListener);

        navOnline = (RadioButton) findViewById(R.id.main_bottom_online);
        navOnline.setOnClickListener(tabClickListener);

        navInteract = (RadioButton) findViewById(R.id.main_bottom_interact);
        navInteract.setOnClickListener(tabClickListener);

        navMore = (RadioButton) findViewById(R.id.main_bottom_more);
        navMore.setOnClickListener(tabClickListener);

        userInfo = new SubscribePrefs(this);
        appDataManager = new PaperShelfManager(this);

        // Blocks startup only when no uid is stored and either no network is available or
        // isCmmmApnActive reports true; otherwise papers are loaded in the background.
        if (TextUtils.isEmpty(userInfo.getNewUid())
                && (NetworkUtils.isNetworkAvailable(this) == false || NetworkUtils.isCmmmApnActive(this))) {
            showDialog(noUidDialogId);
        } else {
            AsyncTask loadPapersTask = new MainActivityLoadTask(this, this);
            loadPapersTask.execute(new String[0]);
        }

        // Runs in both branches, even while the uid dialog is shown.
        AsyncTask task = new MainStartupTask(this);
        task.execute(new String[0]);
    }

    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case noUidDialogId:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_tip)
                        .setMessage(R.string.dialog_network_invaild_and_uid_null).setCancelable(
                                false).setPositiveButton(R.string.common_exit,
                                new DismissAndFinishListener(this)).create();
                break;

            // Cannot be cancelled with back, so the user must press the button handled by
            // ConfirmExitListener.
            case uidFailedDialogId:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.common_alart).setMessage(
                        R.string.can_not_getuid).setCancelable(false).setPositiveButton(
                        R.string.common_ok, new ConfirmExitListener(this)).create();
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        new DatabaseHelper(this);
        DatabaseHelper.closeDatabase();
    }

}
