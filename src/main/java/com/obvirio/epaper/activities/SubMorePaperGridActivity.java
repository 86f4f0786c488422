/*
 * Shows a grid of paper categories loaded from the URL passed in the launching intent. onCreate
 * wires the grid's click listener, fills the caption-to-icon map and starts SubMorePaperLoadTask.
 * The task reports back through onResult, which dismisses a showing progress dialog and passes a
 * successful catalog to populateGrid. It then copies the stand tab's last-modify value into
 * SubscribePrefs as the more-papers version. A failed result goes to the application's error
 * handler.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obvirio.epaper.App;
import com.obvirio.epaper.activities.adapter.PaperGridAdapter;
import com.obvirio.epaper.core.ResultListener;
import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Issue;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.model2.Section;
import com.obvirio.epaper.model2.Thumbnail;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.util.SubscribePrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubMorePaperGridActivity extends Activity implements ResultListener  {

    private GridView gridView;
    /**
     * Maps a category caption to the drawable for its grid cell; the "其他" entry maps to 0, the
     * same id used for captions not in the map.
     */
    private Map iconMap;

    private AdapterView.OnItemClickListener itemClickListener = new SubMorePaperClickListener(this) ;
    ProgressDialog progressDialog;
    SubscribePrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sub_more_paper_grid);

        gridView = (GridView) findViewById(R.id.more_paper_grid);
        gridView.setOnItemClickListener(itemClickListener);

        prefs = new SubscribePrefs(this);
        // The map is filled before the load task starts because populateGrid reads it when the
        // result arrives.
        iconMap = new HashMap();
        iconMap.put("综合", R.drawable.more_overall_selector);
        iconMap.put("地方", R.drawable.more_sub_place_selector);
        iconMap.put("财经", R.drawable.more_finance_selector);
        iconMap.put("娱体", R.drawable.more_entertainment_ports_selector);
        iconMap.put("科教", R.drawable.more_tec_edu_selector);
        iconMap.put("文卫", R.drawable.more_culture_health_selector);
        iconMap.put("其他", 0);

        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");

        // getParent() is null when this activity is not embedded in another; this activity itself
        // is passed as the result listener.
        SubMorePaperLoadTask loadTask = new SubMorePaperLoadTask(this, this.getParent());
        loadTask.execute(new String[]{url});
    }

    /**
     * Only a section of type 10 fills the grid. If several such sections arrive, the last one's
     * adapter replaces the earlier ones. A null catalog does nothing.
     */
    void populateGrid(Catalog catalog) {
        if (catalog != null) {

            List<Node> sections = catalog.getItems();

            if (sections != null && !sections.isEmpty() && sections.size() > 0) {
                for (int i = 0; i < sections.size(); i++) {
                    // Every item is cast to Section, so the catalog is expected to hold sections
                    // only.
                    Section sec = (Section) sections.get(i);

                    if (sec.getBlockType() == 10) {
                        // load the more subscribe list

                        int count = sec.getCount();
                        List<Node> subItems = sec.getChildren();

                        List<Issue> issues = new ArrayList<Issue>();

                        List<Integer> resIds = new ArrayList<Integer>();

                        // The loop runs to the section's declared count, not the child list size,
                        // so children past count are not shown.
                        for (int j = 0; j < count; j++) {
                            Issue issue = (Issue) subItems.get(j);
                            List<Node> items = issue.getArticles();

                            // One caption drives both the label and the icon. For example, caption
                            // "A" with page count 12 gives the title "A(12)".
                            String categoryName = ((Thumbnail) items.get(0)).getCaption();

                            issue.setTitle(new StringBuilder(categoryName).append("(").append(issue.getPageCount()).append(")").toString());

                            issues.add(issue);

                            // A caption missing from the map adds 0, so resIds stays the same
                            // length and order as issues and the adapter can pair them by
                            // position.
                            Integer resId = (Integer) iconMap.get(categoryName);
                            if (resId != null) {
                                resIds.add(resId);
                            } else {
                                resIds.add(0);
                            }
                        }

                        PaperGridAdapter gridAdapter = new PaperGridAdapter(this, issues, resIds);
                        gridView.setAdapter(gridAdapter);
                    }
                }

            } else {
                EpaperLog.error("The more subscribe category list xml template is not supported");
            }

        }
    }


   @Override
    public final void onResult(TaskResult result) {
        // A result that arrives while the activity is finishing is only logged, so no view is
        // touched.
        if (isFinishing()) {
            EpaperLog.error(getClass().getName() + " is finishing.");
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null) {
                if (result.isSuccess()) {

                    EpaperLog.debug("handle --------------------");

                    Catalog doc = (Catalog) result.getDocument();
                    populateGrid(doc);
                    // The version is stored after any successful load, whether or not a section of
                    // type 10 was found.
                    prefs.setMoreVer(prefs.getStandTabLastModify());
                } else {
                    App app = (App) this.getApplication();
                    app.handleError(result);
                }
            }
        }
    }
}
