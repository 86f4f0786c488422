/*
 * Provides the shared base for reader screens: it builds the reader layout with a tool bar, an
 * options popup, a brightness control and a flip-page widget, and leaves back, exit, forward,
 * bookmark and font behaviour to subclasses. A back key-down goes to onBackKey, while
 * onBackPressed goes to onExitRequested. The flip sound player exists only between onStart, when
 * the sound setting is on, and onStop, and playFlipSound does nothing outside that span. Opening
 * the menu shows the options popup and toolPanel instead of the system menu.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.widget.BrightnessControl;
import com.obvirio.epaper.widget.FlipPageWidget;
import com.obvirio.epaper.widget.OptionsPopup;

import java.io.IOException;

public abstract class ReaderActivity extends Activity
{

	private int pageModeDefault = 1;
	private int alternateMode = 2;
	protected AppSettings readerSettings;
	protected FlipPageWidget flipPageWidget;
	OptionsPopup optionsPopup;
	protected ViewGroup container;
	BrightnessControl brightnessControl;
	WindowManager.LayoutParams windowParams;
	protected ViewGroup toolBar;
	protected View toolPanel;
	protected String filePath;
	/**
	 * Stays null unless reader sound is on; it is created in onStart and released in onStop.
	 */
	MediaPlayer flipSound = null;

	private PopupWindow.OnDismissListener popupDismissListener = new ReaderPopupDismissListener(this);

	protected abstract void applyFontOption(String option);

	private View.OnClickListener toolbarClickListener = new ReaderToolbarClickListener(this);
	private View.OnClickListener menuClickListener = new ReaderMenuClickListener(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new ReaderBrightnessListener(this);
	Handler hideHandler = new ReaderHideMessageHandler(this);

	private DialogInterface.OnClickListener fontChoiceListener = new FontChoiceListener(this);
	private DialogInterface.OnClickListener bookmarkChoiceListener = new ReaderMenuListener(this);
	DialogInterface.OnClickListener dialogClickListener = new ReaderDialogActionListener(this);

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean isDispatched = true;
		// The back key-down is consumed here, while every other event goes to super.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
		{
			onBackKey();
		}
		else
		{
			isDispatched = super.dispatchKeyEvent(event);
		}
		return isDispatched;
	}

	public final void showBrightnessPanel()
	{
		brightnessControl.show();
		// Message 1 is sent to hideHandler after three seconds.
		hideHandler.sendEmptyMessageDelayed(1, 3000L);
	}

	protected final void showFontSizeDialog()
	{
		String font = readerSettings.getReaderFont();
		int defaultFont = 0;
		String fontValueList[] = getResources().getStringArray(R.array.reader_font_values);
		// The first two entries of reader_font_values map to choices 0 and 1; any other stored
		// font, including one missing from the array, preselects choice 2.
		if (font.equals(fontValueList[0]))
		{
			defaultFont = 0;
		}
		else if (font.equals(fontValueList[1]))
		{
			defaultFont = 1;
		}
		else
		{
			defaultFont = 2;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prefs_title_font_size).setCancelable(true);
		// The current font's index is shown checked, and fontChoiceListener receives the picked
		// index.
		builder.setSingleChoiceItems(R.array.reader_font_text, defaultFont, fontChoiceListener);
		AlertDialog fontChoiceDialog = builder.create();
		fontChoiceDialog.setCanceledOnTouchOutside(true);
		fontChoiceDialog.show();
	}

	protected abstract void startForward();

	protected final void showBookmarkDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.bookmark_dialog_title).setCancelable(true);
		// bookmarkChoiceListener receives the index of the tapped entry from display_bookmark.
		builder.setItems(R.array.display_bookmark, bookmarkChoiceListener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	protected final void openHelp()
	{
		// A copy of the current intent, so its extras travel to the help screen.
		Intent intent = new Intent(getIntent());
		intent.setClass(this, XebHelpReaderActivity.class);
		startActivity(intent);
	}

	protected abstract void onBackKey();

	protected abstract void onExitRequested();

	protected abstract void openBookmarkManager();

	protected abstract void addBookmark();

	protected abstract String getBookmarkTitle();

	protected final void playFlipSound()
	{
		// Without a player, because sound is off or the activity is stopped, no sound plays.
		if (flipSound != null)
		{
			flipSound.start();
			flipSound.setOnErrorListener(new FlipSoundErrorListener(this));
		}
	}

	public void onBackPressed()
	{
		onExitRequested();
	}

	/**
	 * The flip-page widget is inflated with the container only as its layout parent and is not
	 * attached here.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		readerSettings = new AppSettings(this.getBaseContext());
		setContentView(R.layout.sub_xeb_reader);
		windowParams = getWindow().getAttributes();
		container = (ViewGroup) findViewById(R.id.view_container);
		View rootView = findViewById(R.id.sub_xeb_reader_layout);
		optionsPopup = new OptionsPopup(getBaseContext(), rootView, menuClickListener);
		optionsPopup.setOnDismissListener(popupDismissListener);
		brightnessControl = new BrightnessControl(this.getBaseContext(), rootView, seekListener);
		toolBar = (ViewGroup) findViewById(R.id.tool_bar);
		flipPageWidget = (FlipPageWidget) LayoutInflater.from(this)
				.inflate(R.layout.widget_flip_page, container, false);
		ImageView menuButton = (ImageView) findViewById(R.id.btn_menu);
		// The menu and back buttons share one listener, which has to tell them apart.
		menuButton.setOnClickListener(toolbarClickListener);
		ImageView backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(toolbarClickListener);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		// One placeholder item gives the menu something to open, so onMenuOpened is reached.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	public boolean onMenuOpened(int featureId, Menu menu)
	{
		optionsPopup.show();
		// toolPanel is not assigned in this class and must be set before the menu opens. Returning
		// false keeps the system menu from showing.
		toolPanel.setVisibility(View.VISIBLE);
		return false;
	}

	protected void onStart()
	{
		// readerSettings may be null here, so it is created again before the sound setting is
		// read.
		if (readerSettings == null)
		{
			readerSettings = new AppSettings(getBaseContext());
		}
		if (readerSettings.isReaderSoundOn())
		{
			// An exception while setting up the player is printed, and flipSound keeps whatever
			// was last assigned.
			try
			{
				flipSound = new MediaPlayer();
				flipSound.release(); // only the created player below is kept
				flipSound = MediaPlayer.create(this, R.raw.flippage);
				flipSound.prepare();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
		super.onStart();
	}

	protected void onStop()
	{
		// The popup is closed so it is not left showing over a stopped activity.
		if (optionsPopup != null && optionsPopup.isShowing())
		{
			optionsPopup.dismiss();
		}
		if (flipSound != null)
		{
			flipSound.stop();
			flipSound.release();
			// Clearing the field makes playFlipSound skip until onStart builds a new player.
			flipSound = null;
		}
		super.onStop();
	}

}
