/*
 * Shows one image named by the "imageUrl" extra, centred, with zoom controls. loadImage first
 * reads the string as a URL and, if it is not a well-formed URL, decodes it as a file. The image
 * is enlarged by zoomStep until its width reaches 60% of the screen width, and that size is
 * recorded as the fitted size. zoomIn and zoomOut multiply or divide the size by 1.5, stay under
 * twice the screen size and above the fitted size, and turn the matching button off at each limit.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.util.BitmapLoader;
import com.obvirio.epaper.util.ToastUtils;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SubImageActivity extends Activity
{

	private Drawable image;
	RelativeLayout.LayoutParams imageParams;
	ImageView imageView;
	ZoomControls zoomControls;
	/**
	 * Each zoom step scales width and height by 1.5.
	 */
	float zoomStep = 1.5F;
	int fitHeight;
	int fitWidth;
	int screenHeight;
	int screenWidth;

	void zoomIn()
	{
		zoomControls.setIsZoomOutEnabled(true);
		// Example: on a 480x800 screen a 400x600 image becomes 600x900, which is under 960x1600
		// and is applied; the next step would give 900x1350, still within limits, so zoom in stays
		// enabled. One more step applies 900x1350, and since 1350 is over 960, zoom in is turned
		// off.
		int width = (int) (imageParams.width * zoomStep);
		int height = (int) (imageParams.height * zoomStep);
		if (width < screenWidth * 2 && height < screenHeight * 2)
		{
			imageParams.width = width;
			imageParams.height = height;
		}
		// no further zooming once the next step would exceed twice the screen size
		if (width * zoomStep > screenWidth * 2 || height * zoomStep > screenHeight * 2)
		{
			zoomControls.setIsZoomInEnabled(false);
		}
		imageView.setLayoutParams(imageParams);
	}

	private void loadImage(String url)
	{
		try
		{
			imageView = (ImageView) findViewById(R.id.imageView);
			URL myFileUrl = new URL(url);
			InputStream input = (InputStream) myFileUrl.getContent();
			// The second argument is only a source name for the drawable.
			image = Drawable.createFromStream(input, "src name");
			input.close();
		}
		catch (MalformedURLException e)
		{
			// A string that is not a URL is treated as a local file path.
			Bitmap bitmap = BitmapLoader.decodeFile(url);
			if (bitmap != null)
			{
				image = new BitmapDrawable(bitmap);
			}
		}
		catch (Exception e)
		{
			EpaperLog.error("Exc=" + e);
			ToastUtils.showLongToast(getBaseContext(), R.string.no_view_image);
		}
		// With no image the size is never set, and fitWidth and fitHeight stay 0.
		if (image == null)
		{
			return;
		}
		imageParams.width = image.getIntrinsicWidth();
		imageParams.height = image.getIntrinsicHeight();
		// Width is scaled in the body and height in the update part, so both grow the same number
		// of times. Example: width 100 on a 480-wide screen, where the limit is 288, grows to 150,
		// then 225, then 337, which takes three steps.
		for (; imageParams.width < 0.6D * screenWidth; imageParams.height = (int) (imageParams.height * zoomStep))
		{
			imageParams.width = (int) (imageParams.width * zoomStep);
		}

		fitWidth = imageParams.width;
		fitHeight = imageParams.height;
		imageView.setLayoutParams(imageParams);
		imageView.setBackgroundDrawable(image);
	}

	void zoomOut()
	{
		zoomControls.setIsZoomInEnabled(true);
		// Example: with a fitted size of 400x600, 900x1350 shrinks to 600x900, and then to
		// 400x600, which equals the fitted size and so keeps zoom out on. A further step gives
		// 266x400, below both fitted values, so the size snaps back to 400x600 and zoom out is
		// turned off.
		int width = (int) (imageParams.width / zoomStep);
		int height = (int) (imageParams.height / zoomStep);
		// never shrink below the size the image was first fitted to
		if (width < fitWidth && height < fitHeight)
		{
			imageParams.width = fitWidth;
			imageParams.height = fitHeight;
		}
		else
		{
			imageParams.width = width;
			imageParams.height = height;
		}
		if (width < fitWidth || height < fitHeight)
		{
			zoomControls.setIsZoomOutEnabled(false);
		}
		imageView.setLayoutParams(imageParams);
	}

	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_image);

		DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		String iconUrl = getIntent().getStringExtra("imageUrl");
		// imageParams must exist before loadImage, which writes the image size into it.
		imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		loadImage(iconUrl);
		zoomControls = (ZoomControls) findViewById(R.id.zoomControls);
		// The image starts at its fitted size, so there is nothing to zoom out to yet.
		zoomControls.setIsZoomOutEnabled(false);
		zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
		zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
	}
}
