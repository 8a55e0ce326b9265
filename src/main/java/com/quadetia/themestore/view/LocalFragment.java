/*
 * Builds, in code, a vertical list of two tappable text rows. Each row opens its file-list
 * activity with the islocal extra set to true.
 */
package com.quadetia.themestore.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetia.themestore.R;
import com.quadetia.themestore.view.theme.ThemeActivity;
import com.quadetia.themestore.view.wallpaper.WallpaperActivity;

/**
 * The local page: entries for the local themes and the local wallpapers.
 */
public class LocalFragment extends Fragment {
    /**
     * Returns a new fragment on each call; instances share nothing.
     */
    public static LocalFragment getInstance() {
        return new LocalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        // Rows appear in call order, themes first, then wallpapers.
        addEntry(list, R.string.title_local_theme, ThemeActivity.class);
        addEntry(list, R.string.title_local_wallpaper, WallpaperActivity.class);
        return list;
    }

    /**
     * title is a string resource id. The activity class is final so the anonymous click listener
     * can capture it.
     */
    private void addEntry(LinearLayout list, int title, final Class<?> activity) {
        TextView entry = new TextView(getActivity());
        entry.setText(title);
        entry.setTextSize(18);
        entry.setPadding(40, 40, 40, 40);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts an activity of the row's class from the activity the fragment is
                // attached to at that moment.
                startActivity(new Intent(getActivity(), activity).putExtra("islocal", true));
            }
        });
        list.addView(entry);
    }
}
