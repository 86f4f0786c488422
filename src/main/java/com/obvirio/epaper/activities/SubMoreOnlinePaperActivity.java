/*
 * Shows one list of online paper issues, loaded from the "url" extra through
 * SubMoreOnlinePaperLoadTask with the "cache" extra as its cache file. Results come back through
 * onResult: a document is treated as a Catalog and handed to renderPaperList, and a bitmap is
 * stored in the PaperListAdapter under the payload's message. renderPaperList flattens the
 * catalog's sections into a list of issues according to each section's block type. For block types
 * 3 and 11 it then queues each issue's first Link through an ImageLoader, whose results also
 * arrive in onResult. A handled document also records a subscription version string in
 * SubscribePrefs.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvirio.epaper.App;
import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.activities.adapter.PaperListAdapter;
import com.obvirio.epaper.core.ImageLoader;
import com.obvirio.epaper.core.ResultListener;
import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Issue;
import com.obvirio.epaper.model2.Link;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.model2.Section;
import com.obvirio.epaper.model2.Thumbnail;
import com.obvirio.epaper.util.SubscribePrefs;

import java.util.ArrayList;
import java.util.List;

public class SubMoreOnlinePaperActivity extends Activity implements ResultListener
{

	/**
	 * Supplies the screen's short side and density, which size the header and the title.
	 */
	private AppSettings screen;
	private TextView titleView;
	private ListView paperList;
	private static boolean pendingReload = false;

	SubscribePrefs settings;

	//Loading dialog
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sub_more_online_paper);

		screen = new AppSettings(this);
		settings = new SubscribePrefs(this);

		LinearLayout headLayout = (LinearLayout) findViewById(R.id.sub_more_online_head);

		// Height is 142/480 of the short side, e.g. 480 gives 142 px and
		// 720 gives 213. Multiplying before dividing keeps integer precision.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, screen.getShortSide()*142/480);

		headLayout.setLayoutParams(params);

		titleView = (TextView) findViewById(R.id.sub_more_online_title);
		// Scaled from the short side and divided by density, then used as sp. With a short side of
		// 480 and density 1.5, 480 × 0.043 = 20.64, and 20.64 / 1.5 = 13.76 sp. The padding
		// becomes 15 / 1.5 = 10 px, truncated to an int.
		float textSize = (float) (screen.getShortSide()*0.043/screen.getDensity());
		int paddingSize = (int)(15.0F/screen.getDensity());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		titleView.setPadding(0, paddingSize, 0, paddingSize);

		paperList = (ListView) findViewById(R.id.sub_more_online_paper_list);
		loadPaper();

	}

	private void loadPaper()
	{
		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();

		// All three extras are read from the launching intent's bundle, which must exist; url and
		// cache go to the task in that order.
		String title = bundle.getString("title");

		String url = bundle.getString("url");

		String cacheFile = bundle.getString("cache");
		
		titleView.setText(title);
		
		// Both constructor arguments are this activity, which is also the ResultListener that
		// receives payloads in onResult.
		SubMoreOnlinePaperLoadTask morePaperLoadTask = new SubMoreOnlinePaperLoadTask(this, this);
		morePaperLoadTask.execute(url, cacheFile);
	}

	@Override
	protected void onStart() {
		if(pendingReload)
		{
			loadPaper();
			pendingReload = false;
		}
		super.onStart();
	}


	void renderPaperList(Catalog catalog)
	{
		if(catalog!=null)
		{
			List nodes = catalog.getItems();

			// 如果要显示缩略图
			boolean needImage = false;

			// count and issues keep the values of the last section that set them, and are reused
			// after the loop to queue thumbnails. If several image sections arrive, only the last
			// one's issues get images.
			int count = 0;
			List issues = null;
			List papers = new ArrayList();

			// An empty catalog still falls through to the adapter code below, so the list is set
			// to an empty list.
			if(nodes==null||nodes.isEmpty()||nodes.size()<=0)
			{
				EpaperLog.warning("The paper list xml template is not supported");
			}
			else
			{
				for (int i = 0; i < nodes.size(); i++)
				{
					Section section = (Section) nodes.get(i);

					int type = section.getBlockType();
					switch (type)
					{
						// Block 10 issues take the caption of their first article, when it is a
						// Thumbnail, as their title. A missing or null caption leaves the title as
						// it was. A null issue keeps an empty caption and is still added.
						case 10 :
						count = section.getCount();
						issues = section.getChildren();

						// The loop bound is the section's declared count, not the child list's
						// size, so the count must not exceed the number of children.
						for (int j = 0; j < count; j++)
						{
							Issue issue = (Issue) issues.get(j);

							String expandText = "";

							if (issue != null)
							{
								List articles = issue.getArticles();
								if (articles != null && articles.size() > 0)
								{
									// 默认只取第一个
									Node node = (Node) articles.get(0);

									if (node instanceof Thumbnail)
									{
										Thumbnail thumb = (Thumbnail) node;
										expandText = thumb.getCaption();
										if (expandText == null)
										{
											EpaperLog.warning("Fetch the text value error");
											expandText = "";
										}
									}
									else
									{
										EpaperLog.warning("Fetch the text value error");
									}
								}
								else
								{
									EpaperLog.warning("Fetch the text value error");
								}
							}
							else
							{
								EpaperLog.warning("Fetch the text value error");
							}
							if (!TextUtils.isEmpty(expandText))
							{
								issue.setTitle(expandText);
							}

							papers.add(issue);
						}
						break;
						// Block 3 also renames the activity after the section.
						case 3 :
							setTitle(section.getTitle());
							count = section.getCount();
							issues = section.getChildren();
							for (int j = 0; j < count; j++)
							{
								papers.add((Issue) issues.get(j));
							}
							needImage = true;
							break;
						case 1 :
							// Block 1 sections add nothing to the list.
							break;
						case 11 :
							count = section.getCount();
							issues = section.getChildren();
							for (int j = 0; j < count; j++)
							{
								papers.add((Issue) issues.get(j));
							}
							needImage = true;
							break;
						default:
						{
							EpaperLog.warning("The paper list xml template is not supported,no type fits.");

						}

					}

				}
			}

			PaperListAdapter adapter;
			// An existing PaperListAdapter is reused across reloads; setPapers replaces its
			// contents.
			if (paperList.getAdapter() != null && paperList.getAdapter() instanceof PaperListAdapter)
			{
				adapter = (PaperListAdapter) paperList.getAdapter();
			}
			else
			{
				adapter = new PaperListAdapter(this);
				paperList.setAdapter(adapter);
			}

			if (adapter != null)
			{
				adapter.setPapers(papers);

				paperList.setOnItemClickListener(new SubMoreOnlinePaperItemClickListener(this));

				adapter.notifyDataSetChanged();
			}

			// Each issue needs at least two articles, the first a Link. On the first issue that
			// fails this, the method returns before loadAll, so none of the queued images are
			// fetched.
			if (needImage)
			{
				ImageLoader imageLoader = new ImageLoader(this, this);

				for (int i = 0; i < count; i++)
				{
					Issue issue = (Issue) issues.get(i);

					List articles = issue.getArticles();

					if (articles != null && !articles.isEmpty() && articles.size() >= 2)
					{

						Node node = (Node) articles.get(0);
						if (node instanceof Link)
						{
							Link link = (Link)node;
							// onResult uses the bitmap payload's message as the adapter key, so it
							// must equal this id for the image to appear.
							imageLoader.addEntry(issue.getId(), link.getSrc());
						}
						else
						{
							EpaperLog.warning("The paper list xml template is not supported");

							return;
						}
					}
					else
					{
						EpaperLog.warning("The paper list xml template is not supported");
						return;
					}
				}
				imageLoader.loadAll(null);

			}

		}
	}

	@Override
	public final void onResult(TaskResult payload)
	{

		// 第一项潜规则检查窗口是否已经不在“栈”里面
		if (this.isFinishing())
		{
			EpaperLog.warning(this.getClass().getName() + " is finishing.");
			return;
		}

		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		if (payload != null)
		{
			if (payload.isSuccess())
			{
				if (payload.getBitmap() != null)
				{// 小图处理
					// 获取下载下来的信息序列号图片
					String message = payload.getMessage();
					Bitmap bitmap = payload.getBitmap();
					if (message != null && bitmap != null)
					{

						// The cast assumes renderPaperList has already installed a
						// PaperListAdapter, which holds whenever this bitmap came from the
						// ImageLoader it started.
						PaperListAdapter adapter = (PaperListAdapter) paperList.getAdapter();
						adapter.putBitmap(message, bitmap);
						adapter.notifyDataSetChanged();

					}
					else
					{
						EpaperLog.warning("Unexcepted data when render the image view");
					}
				}

				if (payload.getDocument() != null)
				{// 大报列表返回的是catalog
					EpaperLog.error("handle --------------------");
					renderPaperList((Catalog) payload.getDocument());
					// The version is recorded only after a document has been rendered, with the "_"
					// SubMoreOnlinePaperLoadTask expects. A null payload is ignored entirely.
					settings.setSubMoreVer(settings.getStandTabLastModify() + "_");
				}

			}
			else
			{
				// Unsuccessful payloads are passed to the application object's handleError.
				App app = (App) this.getApplication();
				app.handleError(payload);
			}
		}
	}
}
