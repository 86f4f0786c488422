/*
 * Handles long presses on the reader WebView. When the press lands on an image, it derives a
 * source file path from the hit URL and a destination under the app's image directory. It then
 * offers a one-item dialog, whose choice hands both paths to SaveImageClickListener and from there
 * to SaveImageTask.
 */
package com.obvirio.epaper.activities;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.obvirio.epaper.util2.StoragePaths;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.xeb.provider.XebContentProvider;

import java.io.File;

final class ImageLongClickListener implements View.OnLongClickListener {

	private XebPaperReaderActivity activity;

	ImageLongClickListener(XebPaperReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onLongClick(View view) {
		
		WebView webView = (WebView) view;
		WebView.HitTestResult hitTestResult = webView.getHitTestResult();
		
		EpaperLog.debug("hit type = " + hitTestResult.getType());
		
		// Only plain images qualify. The hit extra is the content URL; cutting
		// XebContentProvider.PREFIX_LENGTH characters from it leaves the file path, and the text
		// after the last separator becomes the image name.
		if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
			
			// get the image source path
			String srcPath = hitTestResult.getExtra().substring(XebContentProvider.PREFIX_LENGTH);
			// parser the image name
			String imageName = srcPath.substring(srcPath.lastIndexOf(File.separator) + 1);
			
			StoragePaths pathProvider = new StoragePaths(activity);
			String filePath = pathProvider.getDir("key_image");
			
			// The destination is dir/title_imageName.jpg; for example, title "Page1" and image
			// "a.png" give dir/Page1_a.png.jpg, so ".jpg" is appended even when the name already
			// has an extension.
			StringBuilder sbDestPath = new StringBuilder();
			sbDestPath.append(filePath);
			sbDestPath.append(File.separator);
			sbDestPath.append(webView.getTitle());
			sbDestPath.append("_");
			sbDestPath.append(imageName);
			sbDestPath.append(".jpg");
			
			EpaperLog.debug("srcPath = " + srcPath);
			EpaperLog.debug("sbDestPath = " + sbDestPath);
			
			String destPath = sbDestPath.toString();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setItems(new String[]{"保存图片"},
					new SaveImageClickListener(activity, srcPath, destPath));
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (hitTestResult.getType() != WebView.HitTestResult.IMAGE_ANCHOR_TYPE) {
			hitTestResult.getType();
		}
		
		// Returning false leaves the long press unconsumed, so other handling of it still runs.
		return false;
	}
	
}
