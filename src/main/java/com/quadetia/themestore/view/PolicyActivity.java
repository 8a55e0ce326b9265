/*
 * Shows one long text in a scroll view; callers open the screen through start and pass the choice
 * as a boolean extra.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadetia.themestore.R;

/**
 * The user agreement, or when not asked for, the privacy policy.
 */
public class PolicyActivity extends Activity {
    /**
     * The extra key shared by start and onCreate.
     */
    private static final String EXTRA_AGREEMENT = "agreement";

    public static void start(Context context, boolean agreement) {
        Intent intent = new Intent(context, PolicyActivity.class).putExtra(EXTRA_AGREEMENT, agreement);
        // A context that is not an activity has no task to start into, so Android requires the
        // new-task flag there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(40, 40, 40, 40);
        text.setText(getIntent().getBooleanExtra(EXTRA_AGREEMENT, false)
                ? R.string.user_agreement_text : R.string.privacy_policy_text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
