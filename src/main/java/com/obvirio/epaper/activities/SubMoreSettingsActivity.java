/*
 * Runs the settings screen built from the view_more preference XML and keeps summaries and side
 * effects in step with stored values. onCreate attaches listeners to the network switch, net-free,
 * store-device and save-days preferences. It also shows the chosen reader font as that
 * preference's summary and resets a save-days value of 0 or less to 7. Between onCreate and
 * onDestroy the activity listens to the default shared preferences. onSharedPreferenceChanged
 * refreshes list summaries, shows a toast when full-paper receiving is turned off, and broadcasts
 * a start action to AlarmReceiver when net-free is turned off. onCreateDialog builds the net-free
 * tip and send-SMS dialogs by id.
 */
package com.obvirio.epaper.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.service.receiver.AlarmReceiver;
import com.obvirio.epaper.util.ToastUtils;
import com.obvirio.epaper.widget.SaveDaysListener;

public class SubMoreSettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private SharedPreferences preferences;
	private Preference.OnPreferenceClickListener networkSwitchClickListener = new NetworkSwitchClickListener(
			this);
	private Preference.OnPreferenceChangeListener storeDeviceChangeListener = new StoreDeviceChangeListener(
			this);
	private Preference.OnPreferenceClickListener saveDaysClickListener = new SaveDaysClickListener(
			this);
	SaveDaysListener saveDaysListener = new SaveDaysPickerListener(
			this);
	private Preference.OnPreferenceClickListener netFreeClickListener = new NetFreeClickListener(
			this);
	/**
	 * Dialog ids handled by onCreateDialog; any other id falls through to the superclass.
	 */
	private final int netFreeDialogId = 1;
	private final int sendSmsDialogId = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.view_more);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered here and unregistered in onDestroy, so preference changes stop reaching this
		// activity once it is destroyed.
		preferences.registerOnSharedPreferenceChangeListener(this);
		CheckBoxPreference netSwitcher = (CheckBoxPreference) findPreference(getString(R.string.PREFS_KEY_NETWORK_SWITCHER));
		netSwitcher.setOnPreferenceClickListener(networkSwitchClickListener);
		findPreference(getString(R.string.PREFS_KEY_NET_FREE)).setOnPreferenceClickListener(netFreeClickListener);
		findPreference(getString(R.string.PREFS_KEY_STORE_DEVICE)).setOnPreferenceChangeListener(storeDeviceChangeListener);

		ListPreference pref = (ListPreference) findPreference(getString(R.string.PREFS_KEY_READER_FONT));

		// The summary shows the chosen entry's label, not its stored value;
		// onSharedPreferenceChanged refreshes it on later changes.
		pref.setSummary(pref.getEntry());
		Preference saveDaysPref = findPreference(getString(R.string.PREFS_KEY_SAVE_DAYS));
		// A missing save-days value reads as 7.
		int saveDays = saveDaysPref
				.getSharedPreferences()
				.getInt(getString(R.string.PREFS_KEY_SAVE_DAYS),
						7);
		// The reset is written to storage, while the summary below is formatted from saveDays as
		// it was read.
		if (saveDays <= 0) {
			SharedPreferences.Editor preferenceEditor = saveDaysPref.getEditor();
			preferenceEditor.putInt(getString(R.string.PREFS_KEY_SAVE_DAYS),
					7);
			preferenceEditor.commit();
		}
		// summary_save_time is a format string that takes the day count, for example 7.
		saveDaysPref.setSummary(String.format(getResources().getString(
				R.string.summary_save_time), saveDays));
		saveDaysPref.setOnPreferenceClickListener(saveDaysClickListener);
	}

	@Override
	protected void onDestroy() {
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case netFreeDialogId:
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_tip_net_free,
					(ViewGroup) findViewById(R.id.layout_root));
			TextView contentTV = (TextView) layout
					.findViewById(R.id.txt_content);
			// LinkMovementMethod lets spans in the text receive taps.
			contentTV.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = contentTV.getText();
			// Only spanned text carries link spans to rewrite; plain text is shown unchanged.
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) contentTV.getText();
				// The URL spans are collected from the original text first because clearSpans
				// removes every span from the copy.
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();// should clear old spans
				for (URLSpan url : urls) {
					url.getURL();
					SubMoreSettingsLinkSpan linkSpan = new SubMoreSettingsLinkSpan(
							this);
					// Each former URL range gets a SubMoreSettingsLinkSpan bound to this activity
					// plus a red foreground colour over the same start and end.
					style.setSpan(linkSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					style.setSpan(new ForegroundColorSpan(Color.RED),
							sp.getSpanStart(url), sp.getSpanEnd(url),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				contentTV.setText(style);
			}
			final CheckBox chk_not_show_again = (CheckBox) layout
					.findViewById(R.id.chk_not_show_again);
			// The not-show-again box starts checked and is passed to SubscribeConfirmListener
			// together with this activity.
			chk_not_show_again.setChecked(true);
			dialog = new AlertDialog.Builder(this).setTitle(
					R.string.dialog_title_tip).setView(layout).setPositiveButton(
					R.string.common_ok,
					new SubscribeConfirmListener(this, chk_not_show_again))
					.create();

			break;
		case sendSmsDialogId:
			// The SMS dialog sends through SubMoreSettingsDialogListener and cancels through
			// SettingsDismissListener.
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.send_sms)
					.setMessage(R.string.prefs_sms_net_free)
					.setPositiveButton(R.string.common_send,
							new SubMoreSettingsDialogListener(this))
					.setNegativeButton(R.string.common_cancel,
							new SettingsDismissListener(this))
					.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreference,
			String key) {
		Resources r = getResources();
		// The reader font, soft font family and reader skin lists each mirror their chosen entry's
		// label as the summary.
		if (key.equals(r.getString(R.string.PREFS_KEY_READER_FONT))) {
			ListPreference pref = (ListPreference) findPreference(key);
			pref.setSummary(pref.getEntry());
		}
		else if (key.equals(r.getString(R.string.PREFS_KEY_SOFT_FONT_FAMILY))) {
			ListPreference pref = (ListPreference) findPreference(key);
			pref.setSummary(pref.getEntry());
		}
		else if (key
				.equals(r.getString(R.string.PREFS_KEY_READER_SKIN))) {
			ListPreference pref = (ListPreference) findPreference(key);
			pref.setSummary(pref.getEntry());
		} else if (key.equals(r
				.getString(R.string.PREFS_KEY_RECEIVE_FULL_PAPER))) {
			boolean selected = sharedPreference.getBoolean(
					r.getString(R.string.PREFS_KEY_RECEIVE_FULL_PAPER), false);
			// Turning full-paper receiving off shows a toast; turning it on does nothing here.
			if (!selected) {
				ToastUtils.showToast(getBaseContext(),
						R.string.toast_subscribe_simple_paper);
			}
		} else if (key.equals(r.getString(R.string.PREFS_KEY_NET_FREE))) {
			boolean selected = sharedPreference.getBoolean(
					r.getString(R.string.PREFS_KEY_NET_FREE), false);
			sharedPreference.edit();
			// Turning net-free off broadcasts the start action to AlarmReceiver with
			// notifyCallback set to false; turning it on sends nothing.
			if (!selected) {
				Intent intent = new Intent(this, AlarmReceiver.class);
				intent.setAction("com.obvirio.epaper.docool.amoi.service.receiver.action.start");
				Bundle bundle = new Bundle();
				bundle.putBoolean("notifyCallback", false);
				intent.putExtras(bundle);
				sendBroadcast(intent);
			}
		}
	}

}
