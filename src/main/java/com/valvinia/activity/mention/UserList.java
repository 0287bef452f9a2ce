/*
 * Returns either a fixed user tag or a fixed topic tag to the activity that started it. Each of
 * two buttons builds one tag and calls the matching setResult overload. That overload puts the tag
 * under RESULT_USER or RESULT_TAG in the result Intent, reports RESULT_OK and finishes.
 */
package com.valvinia.activity.mention;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.valvinia.R;
import com.valvinia.activity.mention.tag.TopicTag;
import com.valvinia.activity.mention.tag.UserTag;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class UserList extends AppCompatActivity {

    /**
     * Extra keys a caller reads from the result Intent: RESULT_TAG holds a TopicTag and
     * RESULT_USER holds a UserTag.
     */
    public static final String RESULT_TAG = "RESULT_TAG";
    public static final String RESULT_USER = "RESULT_USER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTag user = new UserTag("id", "@张三");
                user.setUserSex("男");
                setResult(user);
            }
        });
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicTag tag = new TopicTag("tag3", 88);
                tag.setTagUrl("http://www.baidu.com/");
                setResult(tag);
            }
        });
    }

    private List<UserTag> provideData() {
        List<UserTag> data = new ArrayList<>();
        // Builds 50 users with ids id0 to id49, alternating the sex label by parity. For example,
        // i=3 gets the second label.
        for (int i = 0; i < 50; i++) {
            UserTag user = new UserTag("id" + i, "张三" + i);
            user.setUserSex(i % 2 == 0 ? "男" : "女");
            data.add(user);
        }
        return data;
    }

    /**
     * Builds the Intent a caller uses to start this activity. It is separate from the no-argument
     * getIntent used in setResult.
     */
    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent(activity, UserList.class);

        return intent;
    }

    private void setResult(TopicTag model) {
        // getIntent() here returns the Intent that launched this activity, so its extras are
        // returned along with the tag.
        Intent data = getIntent();
        data.putExtra(RESULT_TAG, model);

        setResult(RESULT_OK, data);

        finish();
    }

    private void setResult(UserTag user) {
        Intent data = getIntent();
        data.putExtra(RESULT_USER, user);

        setResult(RESULT_OK, data);

        finish();
    }
}
