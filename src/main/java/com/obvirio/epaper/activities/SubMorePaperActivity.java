/*
 * Shows an expandable two-level list of paper categories. onCreate loads the top level from the
 * "url" extra into the cached file more.xml with the "father" tag. loadChildren loads one group's
 * children into a cache file named from the group's href, passing the "child" tag and the group
 * position. renderCategoryList builds the group adapter from block 10 sections and fills group 0
 * from block 11 sections. renderChildList fills a chosen group from block 3 or 11 sections. Both
 * queue thumbnail downloads, and onResult caches each returned bitmap in the adapter under the
 * payload's message.
 */
package com.obvirio.epaper.activities;

import android.app.ExpandableListActivity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.obvirio.epaper.activities.adapter.PaperExpandableAdapter;
import com.obvirio.epaper.core.ImageLoader;
import com.obvirio.epaper.core.ResultListener;
import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.util.ToastUtils;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Issue;
import com.obvirio.epaper.model2.Link;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.model2.Section;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubMorePaperActivity extends ExpandableListActivity implements
		ResultListener
{

	/**
	 * Absolute cache directory path ending in a separator; set in onCreate and needed by
	 * loadChildren.
	 */
	String cacheDirPrefix;
	
	private final String moreFileName="more.xml";
	
	private final String fatherTag="father";
	private final String childTag="child";

	/**
	 * Group positions whose children have been set. A group rendered twice is added twice.
	 */
	ArrayList expandedGroups;

	public SubMorePaperActivity()
	{
		expandedGroups=new ArrayList();
	}

	void loadChildren(int groupPosition)
	{
		// The group's href must be non-null. Its last path segment names the cache file, so
		// "a/b/sports.xml" caches to "more_child_sports.xml"; an href with no "/" uses the whole
		// string.
		String url=((Issue)this.getExpandableListAdapter().getGroup(groupPosition)).getHref();
		String cacheName="more_child_"+url.substring(url.lastIndexOf("/")+1);
		String cacheFile=cacheDirPrefix+cacheName;
		// Task parameters are url, cache file, tag and group position as a string. This call
		// passes getParent() and false where onCreate passes this and true.
		new MorePaperLoadTask(this, this.getParent(), false).execute(new String[]{url, cacheFile, childTag, ""+groupPosition});
	}

	void renderCategoryList(Catalog catalog)
	{
		if(catalog==null)
		{
			// A null catalog only shows a long toast and logs a warning; the list is left as it
			// was.
			ToastUtils.showLongToast(this.getBaseContext(), R.string.load_data_fail);
			EpaperLog.warning("Error occurs when load subscribe more category!");
		}
		else
		{
			List sections=catalog.getItems();
			if(sections!=null&&!sections.isEmpty()&&sections.size()>0)
			{
				for(int i=0;i<sections.size();i++)
				{
					Section section=(Section)sections.get(i);
					// Each block 10 section builds a fresh adapter, replacing any earlier one, and
					// installs the child click listener.
					if(section.getBlockType()==10)
					{
						int count=section.getCount();
						List children=section.getChildren();
						List groups=new ArrayList();
						for(int j=0;j<count;j++)
						{
							groups.add((Issue)children.get(j));
						}
						PaperExpandableAdapter adapter=new PaperExpandableAdapter(this);
						adapter.groups=groups;
						this.setListAdapter(adapter);
						getExpandableListView().setOnChildClickListener(new PaperChildClickListener(this));
					}
					else if(section.getBlockType()==11)
					{
						ArrayList children=new ArrayList();
						int count=section.getCount();
						List issues=section.getChildren();
						for(int j=0;j<count;j++)
						{
							children.add((Issue)issues.get(j));
						}
						PaperExpandableAdapter adapter=(PaperExpandableAdapter)this.getExpandableListAdapter();
						adapter.setChildren(children, 0);
						expandedGroups.add(Integer.valueOf(0));
						adapter.notifyDataSetChanged();
						ImageLoader imageLoader=new ImageLoader(this, this);
						for(int j=0;j<count;j++)
						{
							Issue issue=(Issue)issues.get(j);
							List articles=issue.getArticles();
							// The first issue without at least two articles, or without a Link
							// first, ends the method before loadAll, so already queued images are
							// never fetched.
							if(articles==null||articles.isEmpty()||articles.size()<2)
							{
								EpaperLog.warning("The paper list xml template is not supported");
								return;
							}
							Node node=(Node)articles.get(0);
							if(!(node instanceof Link))
							{
								EpaperLog.warning("The paper list xml template is not supported");
								return;
							}
							// The issue id is the key under which onResult later caches the
							// bitmap.
							imageLoader.addEntry(issue.getId(), ((Link)node).getSrc());
						}
						imageLoader.loadAll(null);
					}
				}
			}
			else
			{
				EpaperLog.warning("The more subscribe category list xml template is not supported");
			}
		}
	}

	void renderChildList(Catalog catalog, int groupPosition)
	{
		if(catalog==null)
		{
			ToastUtils.showToast(this.getBaseContext(), R.string.load_data_fail);
		}
		else
		{
			List sections=catalog.getItems();
			if(sections!=null&&!sections.isEmpty()&&sections.size()>0)
			{
				ArrayList children=new ArrayList();
				int count=0;
				boolean needImage=false;
				List issues=null;
				// children gathers the issues of every block 3 and 11 section. count and issues
				// keep only the last such section's values, so thumbnails are queued for that
				// section alone.
				for(int i=0;i<sections.size();i++)
				{
					Section section=(Section)sections.get(i);
					EpaperLog.error("child render XmlBlock block type = "+section.getBlockType());
					EpaperLog.error("child render XmlBlock type = "+section.getType());
					switch(section.getBlockType())
					{
						case 3:
							this.setTitle(section.getTitle());
							count=section.getCount();
							issues=section.getChildren();
							for(int j=0;j<count;j++)
							{
								children.add((Issue)issues.get(j));
							}
							needImage=true;
							break;
						case 11:
							count=section.getCount();
							issues=section.getChildren();
							for(int j=0;j<count;j++)
							{
								children.add((Issue)issues.get(j));
							}
							needImage=true;
							break;
						default:
							break;
					}
				}
				// A null issues means no block 3 or 11 section was found; nothing changes and no
				// message is shown.
				if(issues!=null)
				{
					PaperExpandableAdapter adapter=(PaperExpandableAdapter)this.getExpandableListAdapter();
					adapter.setChildren(children, groupPosition);
					expandedGroups.add(Integer.valueOf(groupPosition));
					adapter.notifyDataSetChanged();
					if(needImage)
					{
						ImageLoader imageLoader=new ImageLoader(this, this);
						for(int i=0;i<count;i++)
						{
							Issue issue=(Issue)issues.get(i);
							List articles=issue.getArticles();
							if(articles==null||articles.isEmpty()||articles.size()<2)
							{
								EpaperLog.warning("The paper list xml template is not supported");
								return;
							}
							Node node=(Node)articles.get(0);
							if(!(node instanceof Link))
							{
								EpaperLog.warning("The paper list xml template is not supported");
								return;
							}
							imageLoader.addEntry(issue.getId(), ((Link)node).getSrc());
						}
						imageLoader.loadAll(null);
						return;
					}
				}
			}
			else
			{
				EpaperLog.warning("The paper list xml template is not supported");
			}
		}
	}
	
	@Override
	public final void onResult(TaskResult payload)
	{

		// 获取下载下来的信息序列号图片
		if (payload.getBitmap() != null)
		{
			String message = payload.getMessage();
			Bitmap bitmap = payload.getBitmap();

			if (message != null && bitmap != null)
			{

				PaperExpandableAdapter adapter = (PaperExpandableAdapter) this.getExpandableListAdapter();
				adapter.cacheBitmap(message, bitmap);

				// 再刷新
				adapter.notifyDataSetChanged();

			}
			else
			{
				EpaperLog.warning("Unexcepted data when render the image view");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		
		this.setContentView(R.layout.sub_more_paper);

		// Removes the default expand and collapse arrow beside each group.
		getExpandableListView().setGroupIndicator(null);

		getExpandableListView().setOnGroupClickListener(new GroupExpandListener(this));

		// Has to be set before any load, because both the top-level cache path and loadChildren
		// build on it.
		cacheDirPrefix=this.getCacheDir().getAbsolutePath()+File.separator;
		
		String url=this.getIntent().getExtras().getString("url");
		String cacheFile=cacheDirPrefix+moreFileName;
		// The top-level load uses the "father" tag and position "0".
		new MorePaperLoadTask(this, this, true).execute(new String[]{url, cacheFile,fatherTag,"0"});

	}

}
