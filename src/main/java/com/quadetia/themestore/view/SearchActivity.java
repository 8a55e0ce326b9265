/*
 * Each tap on the search button passes the typed keyword, with no type filter, to
 * OnlineFragment.showItems. That method fetches off the main thread and writes the names into the
 * results view. An empty keyword is passed as it is.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadetia.themestore.R;

/**
 * Lists the store's items whose names hold the keyword.
 */
public class SearchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        final EditText keyword = findViewById(R.id.keyword);
        final TextView results = findViewById(R.id.results);
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineFragment.showItems(results, null, keyword.getText().toString());
            }
        });
    }
}
