/*
 * Shows the details of one paper loaded from the URL passed in the launching intent, with
 * subscribe, try-read and unsubscribe buttons. onCreate starts PaperInfoLoadTask, whose catalog
 * reaches onResult and then showPaperInfo. showPaperInfo fills the name, price and intro texts,
 * starts PaperInfoImageTask for the cover and reveals buttons from adverts. The cover bitmap
 * returns through the same onResult and is told apart from the catalog by being non-null.
 * paperName and paperPrice are kept from showPaperInfo for the confirm dialogs, and refreshViews
 * repeats the load with the stored url.
 */
package com.obvirio.epaper.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvirio.epaper.App;
import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.BasePaperInfoActivity;
import com.obvirio.epaper.core.ResultListener;
import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.model2.Advert;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Issue;
import com.obvirio.epaper.model2.Link;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.model2.Section;
import com.obvirio.epaper.model2.Thumbnail;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.util.SubscribePrefs;

import java.util.Iterator;
import java.util.List;

public class SubPaperInfoActivity extends BasePaperInfoActivity implements
        ResultListener {

    private AppSettings appSettings;
    SubscribePrefs subscribePrefs;
    ProgressDialog progressDialog;

    /**
     * Ids 1 to 4 below pick the dialogs built in onCreateDialog.
     */
    private final int subFailureDialog = 1;
    private final int tryReadDialog = 2;
    private final int subscribeAction = 1;
    private final int tryReadAction = 2;
    private final int subSuccessDialog = 3;
    private final int subExistDialog = 4;

    /**
     * Both are set by showPaperInfo and read by the confirm dialogs, so they stay null until the
     * info has loaded.
     */
    String paperName = null;
    String paperPrice = null;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no URL to load, so the activity closes before any layout is set.
        if (bundle == null) {
            EpaperLog.error("Exception when load the url from intent");
            finish();
            return;
        }

        this.setContentView(R.layout.sub_paper_info);

        appSettings = new AppSettings(this);
        subscribePrefs= new SubscribePrefs(this);

        LinearLayout layout = (LinearLayout) this
                .findViewById(R.id.paper_info_head);
        // The header height scales with the screen's short side at 103 per 480. For example, a
        // short side of 720 gives 720 * 103 / 480 = 154 after integer division.
        LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, appSettings.getShortSide() * 103 / 480);
        layout.setLayoutParams(params);

        // Kept in a field so refreshViews can reload the same page.
        url = bundle.getString("url");

        PaperInfoLoadTask loadTask = new PaperInfoLoadTask(this, this);
        loadTask.execute(new String[]{url});
    }

    /**
     * Reloads the paper info after a subscribe, so the buttons follow the new state, and marks
     * the paper lists for reload.
     */
    void refreshViews() {
        ViewOnlinePaperActivity.reload = true;
        new PaperInfoLoadTask(this, this).execute(new String[]{url});
    }

    void showCover(Bitmap bitmap) {
        // A null bitmap only logs, leaving the loading spinner visible and the cover hidden.
        if (bitmap == null) {
            EpaperLog.error("Failure when load the paper cover image");
        } else {
            ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.loading);
            progressBar.setVisibility(View.GONE);

            ImageView imageView = (ImageView) this.findViewById(R.id.paper_pic);
            Drawable d = new BitmapDrawable(bitmap);
            imageView.setBackgroundDrawable(d);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    void showSubscribeConfirm(String url) {
        // The arrow stays visible while the dialog is up; OK hands the url to
        // SubscribeClickListener and cancel goes to HideSubscribeArrowListener.
        ImageView arrow = (ImageView) this.findViewById(R.id.arrow_subscribe);
        arrow.setVisibility(View.VISIBLE);
        Resources res = getResources();
        // For example, name N and price text "Price: 5" give the confirm prompt, then "<<N>>?",
        // then "Price: 5" on the next line.
        StringBuffer message = new StringBuffer()
                .append(res.getString(R.string.confirm_subscribe_paper))
                .append("<<").append(this.paperName).append(">>").append("?")
                .append("\n").append(this.paperPrice);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message.toString());
        builder.setPositiveButton(R.string.common_ok,
                new SubscribeClickListener(this, url));
        builder.setNegativeButton(R.string.common_cancel,
                new HideSubscribeArrowListener(this));
        builder.create().show();
    }

    void showUnsubscribeConfirm(String url) {
        // Same pattern as the subscribe confirm, with the unsubscribe arrow, listeners and prompt,
        // and no price line.
        ImageView arrow = (ImageView) this.findViewById(R.id.arrow_unsubscribe);
        arrow.setVisibility(View.VISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Resources res = getResources();
        builder.setMessage(new StringBuffer()
                .append(res.getString(R.string.confirm_unsubscribe_paper))
                .append("<<").append(this.paperName).append(">>").append("?")
                .toString());
        builder.setPositiveButton(R.string.common_ok,
                new UnsubscribeClickListener(this, url));
        builder.setNegativeButton(R.string.common_cancel,
                new HideUnsubscribeArrowListener(this));
        builder.create().show();
    }

    /**
     * Expects a Section of type 6. Its first child is an Issue whose articles are a cover Link,
     * a price Thumbnail, an intro Thumbnail and an optional send-day Thumbnail. Adverts at
     * positions 1001, 1002 and 1003 reveal the subscribe, try-read and unsubscribe buttons.
     */
    void showPaperInfo(Catalog catalog) {
        if (catalog == null) {
            // A null catalog leaves the buttons and texts as they were.
            EpaperLog.error("Failure to load the data");
        } else {
            // The adverts below show the buttons of the current state, so earlier ones are hidden.
            findViewById(R.id.btn_subscribe).setVisibility(View.GONE);
            findViewById(R.id.btn_try_read).setVisibility(View.GONE);
            findViewById(R.id.btn_unsubscribe).setVisibility(View.GONE);
            // Items are handled in order: a Section fills the texts and an Advert reveals one
            // button, so one catalog can carry both.
            List<Node> items = catalog.getItems();
            Iterator<Node> it = items.iterator();
            while (it.hasNext()) {
                Node item = it.next();
                if (item instanceof Section) {
                    Section section = (Section) item;

                    // A section of any other type is skipped, but later items are still processed.
                    if (section.getBlockType() != 6) {
                        EpaperLog
                                .error("The block type is not expected in paper info xml");
                        continue;
                    }
                    if (section.getCount() <= 0) {
                        EpaperLog
                                .error("The block contains no items, the papar info xml is not expected");
                        continue;
                    }

                    // The count check above makes get(0) safe for a non-empty child list; only the
                    // first child is read.
                    Issue issue = (Issue) section.getChildren().get(0);
                    if (issue == null) {
                        EpaperLog
                                .error("The block contains no items, the papar info xml is not expected");
                        continue;
                    }

                    TextView paperName = (TextView) this.findViewById(R.id.paper_name);
                    paperName.setText(issue.getTitle());
                    this.paperName = issue.getTitle();

                    List<Node> subItemList = issue.getArticles();
                    // Fewer than three or more than four sub items skips the whole section.
                    if (subItemList == null || subItemList.size() < 3 || subItemList.size() > 4) {
                        EpaperLog
                                .error("The item contains no sub items, the papar info xml is not expected");
                        continue;
                    }

                    // The casts depend on this fixed order; an item of another type here throws
                    // ClassCastException.
                    Link link = (Link) subItemList.get(0);
                    Thumbnail priceItem = (Thumbnail) subItemList.get(1);
                    Thumbnail thumbnail = (Thumbnail) subItemList.get(2);

                    TextView paperPrice = (TextView) this.findViewById(R.id.paper_price);

                    // For example, name "Price" and caption "5" give "Price: 5". The same text is
                    // reused in the subscribe confirm message.
                    this.paperPrice = priceItem.getName() + ": "
                            + priceItem.getCaption();
                    paperPrice.setText(this.paperPrice);

                    TextView paperIntro = (TextView) this.findViewById(R.id.txt_intro_title);
                    paperIntro.setText(thumbnail.getName());

                    paperIntro = (TextView) this.findViewById(R.id.txt_intro_content);
                    paperIntro.setText(thumbnail.getCaption());

                    // A fourth item adds a send-day line before the intro content. For example,
                    // name "Day" and caption "Mon" give "Day：Mon", a full-width colon and a line
                    // break, then the intro text. An empty caption or "无" drops the line and
                    // leaves the intro text alone.
                    if (subItemList.size() == 4) {
                        Thumbnail sendDayItem = (Thumbnail) subItemList.get(3);
                        String sendDay = sendDayItem.getName() + "：" + sendDayItem.getCaption();
                        StringBuilder sendDayBuilder = new StringBuilder();
                        if (!"".equals(sendDayItem.getCaption()) && !"无".equals(sendDayItem.getCaption())){
                            sendDayBuilder.append(sendDay);
                            sendDayBuilder.append("\n");
                        }
                        paperIntro.setText(sendDayBuilder.append(thumbnail.getCaption()));
                    }

                    // The cover is requested only when the link has a src. The bitmap comes back
                    // through onResult.
                    if (link != null && link.getSrc() != null) {
                        PaperInfoImageTask imageTask = new PaperInfoImageTask(
                                this);
                        imageTask.execute(new String[]{link.getSrc()});
                    }
                } else if (item instanceof Advert) {
                    Advert advert = (Advert) item;
                    int position = advert.getPosition();

                    Button subscribeBtn;
                    Button tryReadBtn;
                    Button unsubscribeBtn;
                    // Advert positions 1001, 1002 and 1003 each reveal one button and bind it to
                    // that advert; other positions leave the buttons hidden.
                    switch (position) {
                        case 1001:
                            subscribeBtn = (Button) this
                                    .findViewById(R.id.btn_subscribe);
                            subscribeBtn.setVisibility(View.VISIBLE);
                            subscribeBtn.setOnClickListener(new SubPaperActionClickListener(
                                    this, advert));
                            break;
                        case 1002:
                            tryReadBtn = (Button) this
                                    .findViewById(R.id.btn_try_read);
                            tryReadBtn.setVisibility(View.VISIBLE);
                            tryReadBtn.setOnClickListener(new SubPaperActionClickListener(
                                    this, advert));
                            break;
                        case 1003:
                            unsubscribeBtn = (Button) this
                                    .findViewById(R.id.btn_unsubscribe);
                            unsubscribeBtn.setVisibility(View.VISIBLE);
                            unsubscribeBtn
                                    .setOnClickListener(new SubPaperActionClickListener(
                                            this, advert));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public final void onResult(TaskResult result) {
        // A result that arrives while finishing is only logged, so no view is touched.
        if (isFinishing()) {
            EpaperLog.error(getClass().getName() + " is finishing.");
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null result only dismisses the dialog.
            if (result != null) {
                if (result.isSuccess()) {
                    if (result.getBitmap() != null) {
                        this.showCover(result.getBitmap());
                    }
                    if (result.getBitmap() == null && result.isSuccess()) {
                        Catalog doc = (Catalog) result.getDocument();
                        this.showPaperInfo(doc);
                    }
                } else {
                    App app = (App) this.getApplication();
                    app.handleError(result);
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case subFailureDialog:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_tip)
                        .setMessage(R.string.response_sub_failure)
                        .setPositiveButton(R.string.common_ok,
                                new SubPaperInfoDismissListener(this)).create();
                break;
            case tryReadDialog:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_tip)
                        .setMessage(R.string.try_read_paper_ing)
                        .setPositiveButton(R.string.common_ok,
                                new SubPaperInfoCloseListener(this)).create();
                break;
            case subSuccessDialog:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_tip)
                        .setMessage(R.string.response_sub_success)
                        .setPositiveButton(R.string.common_ok,
                                new PaperInfoDismissListener(this)).create();
                break;
            case subExistDialog:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_tip)
                        .setMessage(R.string.response_sub_exist)
                        .setPositiveButton(R.string.common_ok,
                                new SubPaperInfoCancelListener(this)).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

}
