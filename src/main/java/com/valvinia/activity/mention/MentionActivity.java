/*
 * A test screen for MentionEditText, built in code: one input, a row of six buttons and two text
 * views, with ids taken from R.id. onViewClicked routes by view id: "@" and "#" start UserList for
 * a result, and onActivityResult inserts the picked user or topic and keeps it in mLastInsert for
 * "insert". "covert" copies the input's formatted text into one view, "show" renders that text as
 * HTML into the other, and "clear" empties all three.
 */
package com.valvinia.activity.mention;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.bobomee.android.mentions.edit.listener.InsertData;
import com.valvinia.R;

import butterknife.ButterKnife;

/**
 * Try-out screen of the @user / #topic# input: "@" and "#" pick a user or a topic from UserList
 * and put it into the input as a tag, "insert" puts the last one picked again, "covert" shows the
 * input's tagged text, "show" renders that text, "clear" empties both.
 */
@Deprecated
public class MentionActivity extends AppCompatActivity {

    /**
     * Request codes for the two UserList launches; onActivityResult reads the result the same way
     * for both.
     */
    private static final int REQUEST_USER = 1;
    private static final int REQUEST_TAG = 2;

    MentionEditText mMentionedittext;
    Button mBtnCovert;
    TextView mCovertedString;
    Button mBtnClear;
    Button mAtUser;
    Button mTopic;
    Button mInsert;
    Button mBtnShow;
    TextView mTextview;

    /**
     * The last user or topic picked, reused by "insert"; null until the first pick.
     */
    private InsertData mLastInsert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContentView());
        // Binding has to come after setContentView, because ButterKnife looks for views in the
        // content already set.
        ButterKnife.bind(this);
    }

    private View buildContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        MentionEditText editText = new MentionEditText(this);
        // The R.id values set here are the ids onViewClicked compares against.
        editText.setId(R.id.mentionedittext);
        editText.setHint("输入内容，@用户 #话题#");
        root.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(button(R.id.at_user, "@"));
        buttons.addView(button(R.id.topic, "#"));
        buttons.addView(button(R.id.insert, "insert"));
        buttons.addView(button(R.id.btn_covert, "covert"));
        buttons.addView(button(R.id.btn_show, "show"));
        buttons.addView(button(R.id.btn_clear, "clear"));
        root.addView(buttons);

        TextView converted = new TextView(this);
        converted.setId(R.id.coverted_string);
        root.addView(converted);
        TextView shown = new TextView(this);
        shown.setId(R.id.textview);
        root.addView(shown);

        // The whole column scrolls as one, so a long converted text can be scrolled.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        return scrollView;
    }

    private Button button(int id, String text) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        // Keeps "insert", "covert" and the other labels in the case shown, instead of the button
        // default of capitals.
        button.setAllCaps(false);
        return button;
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.at_user) {
            startActivityForResult(UserList.getIntent(this), REQUEST_USER);
        } else if (id == R.id.topic) {
            startActivityForResult(UserList.getIntent(this), REQUEST_TAG);
        } else if (id == R.id.insert) {
            // Before the first pick there is nothing to insert, so a tap does nothing.
            if (mLastInsert != null) {
                mMentionedittext.insert(mLastInsert);
            }
        } else if (id == R.id.btn_covert) {
            // The formatted text is the tags' formatData markup, for example a font tag around
            // "#keyword#", or a link when a topic has a URL.
            mCovertedString.setText(mMentionedittext.getFormatCharSequence());
        } else if (id == R.id.btn_show) {
            // Renders what "covert" wrote, so pressing "show" first renders an empty text.
            mTextview.setText(Html.fromHtml(mCovertedString.getText().toString()));
        } else if (id == R.id.btn_clear) {
            // Clears the input and both outputs, but mLastInsert is kept for the next "insert".
            mMentionedittext.setText("");
            mCovertedString.setText("");
            mTextview.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without extras changes nothing.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // UserList answers with a user or a topic, whichever was tapped there.
        Object picked = data.getExtras().get(UserList.RESULT_USER);
        if (picked == null) {
            picked = data.getExtras().get(UserList.RESULT_TAG);
        }
        // The instanceof check skips a missing result and any value that is not InsertData.
        if (picked instanceof InsertData) {
            mLastInsert = (InsertData) picked;
            mMentionedittext.insert(mLastInsert);
        }
    }
}
