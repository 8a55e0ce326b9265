package com.quadetia.themestore.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadetia.themestore.R;
import com.quadetia.themestore.manager.HttpManager;

import java.util.List;

/**
 * The store's themes by name.
 */
public class OnlineFragment extends Fragment {
    public static OnlineFragment getInstance() {
        return new OnlineFragment();
    }

    protected String getType() {
        return "theme";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setPadding(40, 40, 40, 40);
        showItems(text, getType(), null);
        return text;
    }

    /**
     * Fetches off the main thread the names of the store's items of the type holding the keyword
     * (null for any), then shows them a line each, or a plain line when there are none or the
     * store cannot be reached.
     */
    static void showItems(final TextView text, final String type, final String keyword) {
        new Thread("items") {
            public void run() {
                String shown;
                try {
                    List<String> names = HttpManager.getInstance().getItemNames(type, keyword);
                    shown = names.isEmpty() ? text.getContext().getString(R.string.empty_list)
                            : TextUtils.join("\n", names);
                } catch (Exception e) {
                    shown = text.getContext().getString(R.string.server_unreachable);
                }
                final String result = shown;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        text.setText(result);
                    }
                });
            }
        }.start();
    }
}
