/*
 * Shows a list of papers read from a catalog that OnlinePaperLoadTask loads, given the url and
 * cache name from the intent extras. Document results reach onResult, which calls renderPaper and
 * stores a version pref; renderPaper fills a PaperListAdapter from block-type-3 sections and
 * queues one cover image per paper. Image results come back through onResult and go into the
 * adapter by paper id. The static reload flag makes the next onStart load once more.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ListView;

import com.obvirio.epaper.App;
import com.obvirio.epaper.activities.adapter.PaperListAdapter;
import com.obvirio.epaper.core.ImageLoader;
import com.obvirio.epaper.core.ResultListener;
import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.util.SubscribePrefs;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Issue;
import com.obvirio.epaper.model2.Link;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.model2.Section;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewOnlinePaperActivity extends Activity implements ResultListener {

    /**
     * Static, so every instance shares it; onStart reloads once when it is set and then clears it.
     */
    public static boolean reload = false;
    SubscribePrefs prefs;
	
	ProgressDialog progressDialog;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_online_paper);
		
		listView = (ListView) findViewById(R.id.online_paper_list);
        prefs = new SubscribePrefs(this);

		loadPaper();
	}


	@Override
	protected void onStart() {
		if (reload) {
			loadPaper();
			reload = false;
		}
		
		super.onStart();
	}

	private void loadPaper(){

		// The extras must be present, carrying url and cache, which the task gets in that order.
		Bundle data = getIntent().getExtras();
		
		String url = data.getString("url");
		String cache = data.getString("cache");
		
		OnlinePaperLoadTask task = new OnlinePaperLoadTask(this, getParent());
		task.execute(new String[]{url, cache});
	}

	@SuppressWarnings("unchecked")
	void renderPaper(Catalog xmlPage) {

		if(xmlPage == null){
			return;
		}
		
		// Type 1 sections are ignored; each type 3 section sets the title and adds its first
		// getCount children to papers; any other type deletes the cached onlinepaper.xml.
		List items = xmlPage.getItems();
		List papers = new ArrayList();
		List group = null;
		Section section = null;
		boolean isImageSect = false;
		Issue paper = null;
		int totalNum = 0;
		int type = -1;

		if (items != null && !items.isEmpty() && items.size() > 0) {
			
			for (int i = 0; i < items.size(); i ++){
				section = (Section)items.get(i);
				type = section.getBlockType();
				switch (type) {
				case 1:
					
					break;
				case 3:
					String title = section.getTitle();
					setTitle(title);
					
					totalNum = section.getCount();
					group = section.getChildren();
					for (int j = 0; j < totalNum; j ++) {
						paper = (Issue)group.get(j);
						papers.add(paper);
					}
					
					isImageSect = true;
					break;
				default:
					EpaperLog.warning("The paper list xml template is not supported,no type fits.");
					// An unsupported section deletes the cached onlinepaper.xml.
					File file = new File(getCacheDir(), "onlinepaper.xml");
					if (file.exists()) {
						boolean deleted = file.delete();
						EpaperLog.error("delete onlinepaper.xml isOK = " + deleted);
					}
					else {
						EpaperLog.error("onlinepaper.xml is not exists");
					}
					break;
				}
			}
		} else {
			EpaperLog.warning("The paper list xml template is not supported");
		}

//		根据整个Xml的情况，设置Adapter及点击监听
		PaperListAdapter adapter = null;
		// A PaperListAdapter already set is reused, so a reload replaces its papers instead of
		// making a new adapter.
		if (listView.getAdapter() == null || !(listView.getAdapter() instanceof PaperListAdapter)) {
			adapter = new PaperListAdapter(this);
			listView.setAdapter(adapter);
		} else {
			adapter = ((PaperListAdapter)listView.getAdapter());
		}

		if (adapter != null) {
			adapter.setPapers(papers);
			listView.setOnItemClickListener(new ViewOnlinePaperItemClickListener(this));
			adapter.notifyDataSetChanged();
		}
		
//		根据图片顺序逐个加载图片
		if (isImageSect) {
			// Images are queued from the last type 3 section's group and count. A paper with fewer
			// than two articles, or whose first article is not a Link, ends the method before
			// loadAll, so no image is loaded at all.
			ImageLoader loader = new ImageLoader(this, this);
			for (int i = 0; i < totalNum; i ++) {
				paper = (Issue)group.get(i);
				
				items = paper.getArticles();
				if (items == null || items.isEmpty() || items.size() < 2) {
					EpaperLog.warning("The paper list xml template is not supported");
					return;
				}
				
				Node node = (Node)items.get(0);
				if (!(node instanceof Link)) {
					EpaperLog.warning("The paper list xml template is not supported");
					return;
				}
				
				Link img = (Link)node;
				// The paper id is the key that onResult later passes to putBitmap.
				loader.addEntry(paper.getId(), img.getSrc());
			}
			loader.loadAll(null);
		}
		
	}




	@Override
	public final void onResult(TaskResult result) {

//		close progress dialog
		if (isFinishing()){
			EpaperLog.warning(this.getClass().getName() + " is finishing.");
			return;
		}

		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		
		if(result == null){
			return;
		}
		
		if(result.isSuccess()){
			// A result with a bitmap is a cover image keyed by the paper id in its message.
			if(result.getBitmap() != null){
				EpaperLog.error("handle img--------------------" + result.getMessage());
				String itemId = result.getMessage();
				Bitmap bitmap = result.getBitmap();
				if(itemId != null && bitmap != null){
					PaperListAdapter adapter = (PaperListAdapter)listView.getAdapter();
					adapter.putBitmap(itemId, bitmap);
					adapter.notifyDataSetChanged();
				}else{
					EpaperLog.warning("Unexcepted data when render the image view");
				}
			}
			 // A result can carry both a bitmap and a document; a document is rendered and the
			 // stand tab lastModify is stored under recommend_ver.
			 if(result.getDocument() != null){
	            	EpaperLog.error("handle --------------------");
	                renderPaper((Catalog)result.getDocument());
	                prefs.putPref("recommend_ver", prefs.getStandTabLastModify());
	          }
		}else{
			((App)getApplication()).handleError(result);
		}
	}


}
