/*
 * Hosts one TopicFragment in a FrameLayout built in code. On first creation it reads the intent
 * code as the tab index and passes it to the fragment in its arguments.
 */
package com.valvinia.activity.main.topic;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;

/**
 * The topic collections page on its own: a TopicFragment opened on the tab the intent code names.
 */
public class TopicActivity extends BaseProxyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(getActivity());
        // A view id is needed so the fragment transaction can find the container and the fragment
        // can be restored into it.
        container.setId(android.R.id.custom);
        setContentView(container);
        // After recreation the fragment manager restores the fragment itself; adding another would
        // stack a second copy.
        if (savedInstanceState != null) {
            return;
        }

        int index = ProxyActivityManager.getInstance().getIntentCode(getActivity());
        TopicFragment fragment = new TopicFragment();
        Bundle bundle = new Bundle();
        // A negative intent code, meaning none was given, opens tab 1.
        bundle.putInt(TopicFragment.PARAM_INDEX, index < 0 ? 1 : index);
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment)
                .commit();
    }
}
