/*
 * Click handler for an advert action button on the paper info screen. When the network is usable,
 * it dispatches on the advert's position code to the subscribe confirmation, a try-read load
 * through PaperInfoLoadTask2, or the unsubscribe confirmation, each given the advert's link.
 */
package com.obvirio.epaper.activities;

import android.view.View;
import android.widget.ImageView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.model2.Advert;
import com.obvirio.epaper.util.NetworkUtils;

final class SubPaperActionClickListener implements View.OnClickListener {

	private SubPaperInfoActivity activity;
	private Advert item;
	
	public SubPaperActionClickListener(SubPaperInfoActivity	visitActivity, Advert item) {
		
		this.activity = visitActivity;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		
		// No network, or an active APN per isCmmmApnActive, shows dialog 100 and stops; a
		// finishing activity gets no dialog.
		if (!NetworkUtils.isNetworkAvailable(activity)
				|| NetworkUtils.isCmmmApnActive(activity)) {

			if (!activity.isFinishing()) {
				activity.showDialog(100);
			}

			return;
		}
	
		// 1001: subscribe, 1002: try read, 1003: unsubscribe
		switch(item.getPosition()) {
		
			case 1001:{ 
				activity.showSubscribeConfirm(item.getLink());
				break;
			}
			// The arrow and dialog 2 are shown before PaperInfoLoadTask2 starts; positions outside
			// 1001–1003 do nothing.
			case 1002:{
				String link = item.getLink();
				((ImageView) activity.findViewById(R.id.arrow_try_read)).setVisibility(View.VISIBLE);
				if (!activity.isFinishing()) {
					activity.showDialog(2);
				}
				new PaperInfoLoadTask2(activity).execute(new String[]{link});
				break;
			}
			case 1003:{
				activity.showUnsubscribeConfirm(item.getLink());
				break;
			}
		}
		return;
	}

}
