/*
 * Lets the user write a comment on a topic passed in the launching intent, with a smiley picker.
 * onCreate reads the AccountInfo stored under key_interact_topic_info and shows its token in the
 * title bar. It also attaches CommentTextWatcher to the input and one PostCommentButtonListener to
 * the smiley, confirm and cancel buttons. showSmileyDialog builds the picker on its first call and
 * shows the same dialog on later calls.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.settings.AccountInfo;
import com.obvirio.epaper.util.SmileyParser;
import com.obvirio.epaper.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubPostCommentActivity extends Activity{
    final int maxLength = 140;
    private final int actionDefault = 0;
    private final int actionFirst = 1;
    private final int actionSecond = 2;
    private final int actionThird = 3;

    AccountInfo topicInfo;
    TextView postCommentTips;
    EditText postCommentInput;
    AlertDialog smileyDialog;

    private View.OnClickListener buttonListener = new PostCommentButtonListener(this);

    private final TextWatcher textWatcher = new CommentTextWatcher(this);

    void showSmileyDialog() {
        // The dialog is built only while smileyDialog is null, so later calls reuse it.
        if (smileyDialog == null) {
            int[] icons = SmileyParser.iconIds;
            String[] names = getResources().getStringArray(R.array.default_smiley_names);
            String[] texts = getResources().getStringArray(R.array.default_smiley_texts);
            // The names array sets the row count, so icons and texts need at least as many
            // entries.
            int count = names.length;
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < count; i++) {
                // skip icons that are already listed
                boolean duplicate = false;
                // An icon already seen at a lower index drops this row, keeping the first name and
                // text for each icon. For example, icons {a, b, a} give rows for indexes 0 and 1.
                for (int j = 0; j < i; j++) {
                    if (icons[i] == icons[j]) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) {
                    Map<String, Object> row = new HashMap<String, Object>();
                    row.put("icon", icons[i]);
                    row.put("name", names[i]);
                    row.put("text", texts[i]);
                    data.add(row);
                }
            }
            // The keys icon, name and text bind in order to the icon, name and text views, with
            // SmileyViewBinder doing the binding.
            SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.smiley_menu_item,
                    new String[]{"icon", "name", "text"},
                    new int[]{R.id.smiley_icon, R.id.smiley_name, R.id.smiley_text});
            adapter.setViewBinder(new SmileyViewBinder(this));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.insert_smiley));
            builder.setCancelable(true);
            builder.setAdapter(adapter, new SmileyPickListener(this, adapter));
            smileyDialog = builder.create();
        }
        smileyDialog.show();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_post_comment);
        Bundle bundle = getIntent().getExtras();
        try {
            // A missing bundle or topic throws NullPointerException, which shows a long toast and
            // finishes the activity.
            topicInfo = (AccountInfo) bundle.getSerializable("key_interact_topic_info");
            ((TextView)findViewById(R.id.custom_title_bar)).setText(topicInfo.getToken());
        } catch (NullPointerException e) {
            ToastUtils.showLongToast(getBaseContext(), R.string.error_comment_topicnull);
            finish();
        }
        postCommentTips = (TextView) findViewById(R.id.postComment_tips);
        postCommentInput = (EditText) findViewById(R.id.postComment_input);
        // The watcher and button listener are created with this activity and read its tips and
        // input fields set just above.
        postCommentInput.addTextChangedListener(textWatcher);
        findViewById(R.id.add_smiley).setOnClickListener(buttonListener);
        findViewById(R.id.postComment_confirm).setOnClickListener(buttonListener);
        findViewById(R.id.postComment_cancel).setOnClickListener(buttonListener);
    }
}
