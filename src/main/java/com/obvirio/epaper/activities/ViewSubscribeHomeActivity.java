/*
 * Hosts the subscription home as an ActivityGroup: a NavView tab bar over a container into which
 * child activities are loaded. onCreate sizes the header, builds the category URL and starts a
 * SubscribeHomeLoadTask. onResult takes the TaskResult carrying a Catalog and skips rendering when
 * the catalog's lastModify matches the one stored in SubscribePrefs. renderCategories turns the
 * single supported section into tab titles and URLs, tags each tab view with its URL, and opens
 * the first tab's URL in ViewOnlinePaperActivity through startActivityInTab. getTabIndex reads the
 * titles and urlByTitle that renderCategories stores.
 */
package com.obvirio.epaper.activities;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.obvirio.epaper.App;
import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.activities.adapter.CategoryTextAdapter;
import com.obvirio.epaper.core.ResultListener;
import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.core.XmlCacheTask;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Issue;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.model2.Section;
import com.obvirio.epaper.model2.Thumbnail;
import com.obvirio.epaper.util.SubscribePrefs;
import com.obvirio.epaper.widget.FlipPageListener;
import com.obvirio.epaper.widget.NavView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订阅首页，以分类标签的形式显示在线报纸
 *
 */
public class ViewSubscribeHomeActivity extends ActivityGroup implements ResultListener {

    /**
     * Maps each tab title to its issue href. It is null until renderCategories runs, and titles
     * with the same text share one entry, the later href winning.
     */
    HashMap urlByTitle;
    /**
     * Tab titles in catalog order, one per issue. Issues whose caption could not be read
     * contribute an empty string.
     */
    List titles;

    static XmlCacheTask refreshTask = null;

    private NavView navView;
    private ViewGroup container;
    private LocalActivityManager localActivityManager;

    private SubscribePrefs preferences;
    private AppSettings screenInfo;
    ProgressDialog progressDialog;

    /**
     * Receives tab clicks once renderCategories registers it on the NavView.
     */
    private FlipPageListener tabClickListener = new SubscribeTabClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_subscribe);
        screenInfo = new AppSettings(this);
        preferences = new SubscribePrefs(this);

        LinearLayout headLayout = (LinearLayout) this.findViewById(R.id.stand_head);
        // The header height is the screen's short side times 142/480 in integer math; for example,
        // a 480-pixel short side gives 142 pixels and a 720-pixel one gives 213.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, screenInfo.getShortSide()
                * 142 / 480);
        headLayout.setLayoutParams(params);

        navView = (NavView) this.findViewById(R.id.stand_nav_bar);
        navView.init();
        container = (ViewGroup) this.findViewById(R.id.stand_container);
        localActivityManager = getLocalActivityManager();

        // The finished URL ends with cid=39 and is handed to the task as the only element of a
        // String array.
        StringBuilder url = new StringBuilder();
        url.append("http://mobile.newsstand.example/na");
        url.append("/mncp/nas/na.do?hp=idx&cid=");
        url.append(39);

        EpaperLog.debugAlways("subscrible paper url = " + url);
        (new SubscribeHomeLoadTask(this, this.getParent())).execute(new String[]{url.toString()});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * 根据标签的url计算其在导航栏中的位置
     */
    int getTabIndex(String url) {
        // Returns the NavView slot for a tab URL, which need not follow list order. titles and
        // urlByTitle must already be set by renderCategories, and url must be non-null. Unmatched
        // URLs, and tab counts other than 2 or 3, give 0.
        int index = 0;
        // Two tabs: the first match decides. A URL equal to the second title's href returns 2, and
        // one equal to the first title's href returns 0.
        if (titles.size() == 2) {
            for (int i = 0; i < titles.size(); i++) {
                if (url.equals(urlByTitle.get(titles.get(i)))) {
                    if (i == 1) {
                        index = 2;
                    }
                    return index;
                }
            }
        }
        // Three tabs: the titles 推荐, 更多 and 已订阅 map to slots 0, 1 and 2 wherever they sit in the
        // list. A list ordered 推荐, 已订阅, 更多 still puts 更多 in slot 1.
        if (titles.size() == 3) {
            for (int i = 0; i < titles.size(); i++) {
                if (url.equals(urlByTitle.get(titles.get(i)))) {
                    if (((String) titles.get(i)).equals("推荐")) {
                        return index;
                    }
                    if (((String) titles.get(i)).equals("已订阅")) {
                        return 2;
                    }
                    if (((String) titles.get(i)).equals("更多")) {
                        return 1;
                    }
                }
            }
            // Reached only when no matching tab carried one of the three fixed titles; the first
            // matching list index is then used.
            for (int i = 0; i < titles.size(); i++) {
                if (url.equals(urlByTitle.get(titles.get(i)))) {
                    return i;
                }
            }
            return index;
        }
        return index;
    }

    /**
     * onResult: result handler
     */
    @Override
    public final void onResult(TaskResult result) {
        // The load completes asynchronously, so the activity may already be closing; nothing is
        // touched then.
        if (isFinishing()) {
            EpaperLog.warning(this.getClass().getName() + " is finishing.");
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A null result, a failed result and a null catalog each leave the current tabs unchanged.
        // Only a failed result is passed to the App's handleError.
        if (result == null) {
            EpaperLog.warning("unexpected async task result");
        } else if (result.isSuccess()) { // render
            EpaperLog.error("handle --------------------");
            // The document is cast to Catalog, so the load task must produce a Catalog.
            Catalog catalog = (Catalog) result.getDocument();
            if (catalog == null) {
                EpaperLog.warning("unexpection XmlPage is null");
            } else {
                // compare the entry and local page.
                if (preferences.getStandTabLastModify() != null && preferences.getStandTabLastModify().equals(catalog.getLastModify())) {
                    // last modified, don't need render.
                    EpaperLog.info("subscribe home stand tab don't need render");
                } else {
                    // This runs only when the catalog lastModify differs from the one saved by the last
                    // render, or none was saved. The old selection is cleared before the tabs are
                    // rebuilt.
                    navView.clearSelection();
                    renderCategories(catalog);
                }
            }
        } else {
            ((App) getApplication()).handleError(result);
        }
    }

    /**
     * 根据分类数据生成导航标签并打开第一个标签
     */
    void renderCategories(Catalog catalog) {
        if (catalog == null) {
            EpaperLog.warning("Failure when load subscribe entry category");
            return;
        }

        String lastModify = catalog.getLastModify();
        EpaperLog.verbose("---------lastModify=" + lastModify + "-----------");
        // The lastModify is saved before the template checks. An unsupported catalog still counts as
        // rendered, so the same lastModify is skipped next time.
        preferences.putPref("stand_tab_last_modify", lastModify);

        final List body = catalog.getItems(); // fetch the body sections.
        // Exactly one body section is accepted; none, or more than one, counts as an unsupported
        // template.
        if (body == null || body.isEmpty() || body.size() != 1) {
            EpaperLog.warning("The subscribe entry category xml template is not supported");
            return;
        }

        Section bodySection = (Section) body.get(0);
        // The single section must also have block type 1.
        if (bodySection.getBlockType() != 1) {
            EpaperLog.warning("The subscribe entry category xml template is not supported");
            return;
        }

        // The loop runs to count rather than to issues.size(), so the children list must hold at
        // least count entries.
        int count = bodySection.getCount();
        List issues = bodySection.getChildren();
        List titles = new ArrayList();
        HashMap urls = new HashMap();
        String title;

        // Each pass adds exactly one title. It is the caption of the issue's first article when
        // that article is a Thumbnail with a caption, and an empty string in every other case.
        for (int i = 0; i < count; i++) {
            Issue issue = (Issue) issues.get(i);
            if (issue != null) {
                List articles = issue.getArticles();
                if (articles != null && articles.size() > 0) {
                    Node node = (Node) articles.get(0);
                    if (node instanceof Thumbnail) {
                        Thumbnail thumb = (Thumbnail) node;
                        title = thumb.getCaption();
                        if (title == null) {
                            EpaperLog.warning("Fetch the text value error");
                            title = "";
                        }
                    } else {
                        EpaperLog.warning("Fetch the text value error");
                        title = "";
                    }
                } else {
                    EpaperLog.warning("Fetch the text value error");
                    title = "";
                }
            } else {
                EpaperLog.warning("Fetch the text value error");
                title = "";
            }

            titles.add(title);
            // Issues that share a title, including the empty fallback, share one key, so urls
            // keeps the href of the last of them. A null issue maps its title to null.
            urls.put(title, issue != null ? issue.getHref() : null);
        }

        // The fields are replaced only after both local collections are complete, so getTabIndex
        // never reads a half-built list.
        this.urlByTitle = urls;
        this.titles = titles;

        CategoryTextAdapter adapter = new CategoryTextAdapter(this, titles);
        navView.setAdapter(adapter);

        // The tab count comes from an adapter built on the same titles list. The views array from
        // getTabs must have at least that many entries.
        int tabCount = adapter.getCount();
        View[] views = navView.getTabs();
        // Each tab view carries its issue URL as its tag. The views array must hold at least tabCount
        // entries.
        for (int index = 0; index < tabCount; index++) {
            navView.setOnTabClickListener(tabClickListener);
            if (views != null)
                views[index].setTag(urls.get(titles.get(index)));
        }

        // 设置默认的tab激活状态
        String firstTabUrl = null;
        // A null views array leaves the tabs untagged and opens nothing. views[0] requires at
        // least one tab.
        if (views != null) {
            firstTabUrl = (String) views[0].getTag();
        }
        // The first tab opens only when its URL is non-empty; a missing href leaves the container
        // as it was.
        if (!TextUtils.isEmpty(firstTabUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", firstTabUrl);
            bundle.putBoolean("disable", false);
            // Besides the URL, the child activity gets disable=false and the cache file name
            // onlinepaper.xml.
            bundle.putString("cache", "onlinepaper.xml");
            this.startActivityInTab(ViewOnlinePaperActivity.class, bundle);
        }

    }

    /**
     * 在标签容器中启动指定的activity
     */
    protected final void startActivityInTab(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The class's simple name is the LocalActivityManager id, so every start of the same class
        // uses the same id, whatever the bundle.
        String id = clazz.getSimpleName();
        Window window = localActivityManager.startActivity(id, intent);
        View view = window.getDecorView();
        // Only one child window is shown at a time: the previous child's view is removed before
        // the new decor view is added.
        container.removeAllViews();
        container.addView(view);
    }

}
