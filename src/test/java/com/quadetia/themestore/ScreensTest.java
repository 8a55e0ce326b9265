package com.quadetia.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadetia.themestore.database.SharedPreferencesCenter;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.LocalFragment;
import com.quadetia.themestore.view.LoginActivity;
import com.quadetia.themestore.view.MainActivity;
import com.quadetia.themestore.view.OnlineFragment;
import com.quadetia.themestore.view.OnlineFragment2;
import com.quadetia.themestore.view.SearchActivity;
import com.quadetia.themestore.view.SettingsActivity;
import com.quadetia.themestore.view.theme.ThemeActivity;
import com.quadetia.themestore.view.wallpaper.WallpaperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ScreensTest extends AppTestBase {
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String openedText(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void mainButtonsOpenSettingsAndSearch() throws Exception {
        MainActivity activity = startMain();
        activity.findViewById(R.id.personal).performClick();
        Intent settings = nextStarted();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(openedText(settings).contains("Theme Store 2.9.8"));
        activity.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shortcutsListLocalFiles() throws Exception {
        new File(Properties.THEMES_PATH, "Ocean.zip").createNewFile();
        new File(Properties.WALLPAPERS_PATH, "Hills.jpg").createNewFile();
        startMain();
        String shown = "";
        for (ShortcutInfo shortcut : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            assertTrue(shortcut.getIntent().getBooleanExtra("islocal", false));
            shown += openedText(shortcut.getIntent());
        }
        assertTrue(shown, shown.contains("Ocean.zip") && shown.contains("Hills.jpg"));
        assertFalse(shown.contains(app.getString(R.string.empty_list)));
    }

    private String fragmentText(Fragment fragment) throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> !((TextView) fragment.getView()).getText().toString().isEmpty());
        return ((TextView) fragment.getView()).getText().toString();
    }

    @Test
    public void localFragmentEntriesOpenLocalLists() throws Exception {
        LocalFragment fragment = LocalFragment.getInstance();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup entries = (ViewGroup) fragment.getView();
        entries.getChildAt(0).performClick();
        Intent theme = shadowOf(host).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertTrue(theme.getBooleanExtra("islocal", false));
        entries.getChildAt(1).performClick();
        assertEquals(WallpaperActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlinePagesListTheStoreOrSayItIsDown() throws Exception {
        assertEquals("Ocean Blue\nForest Night\nSunset Glow", fragmentText(OnlineFragment.getInstance()));
        assertEquals("Blue Mountains\nCity Lights\nDesert Dunes", fragmentText(OnlineFragment2.getInstance()));
        server.stop();
        assertEquals(app.getString(R.string.server_unreachable), fragmentText(OnlineFragment.getInstance()));
    }

    @Test
    public void searchListsOnlyMatchingNames() throws Exception {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        ((EditText) activity.findViewById(R.id.keyword)).setText("blue");
        activity.findViewById(R.id.search_button).performClick();
        TextView results = (TextView) activity.findViewById(R.id.results);
        waitFor(() -> results.getText().length() > 0);
        assertEquals("Ocean Blue\nBlue Mountains", results.getText().toString());
    }

    @Test
    public void consentLinksOpenAgreementAndPolicy() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        TextView tips = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.right_tips);
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(tips);
        assertTrue(openedText(nextStarted()).contains("User Agreement"));
        links[1].onClick(tips);
        assertTrue(openedText(nextStarted()).contains("Privacy Policy"));
    }

    @Test
    public void loginForItsChannelRefusesEmptyAndKeepsAccepted() throws Exception {
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        metaData.putString("IBIMUYUCHANNEL", "alphago_lockscreen_e");
        setStatic(WrapperImpl.class, "mThis", null);
        WrapperImpl.getInstance().init(app);
        startMain();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        activity.findViewById(R.id.login_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.account)).setText("reader");
        activity.findViewById(R.id.login_button).performClick();
        waitFor(activity::isFinishing);
        assertEquals("reader", SharedPreferencesCenter.getInstance().getSharedPreferences().getString("account", null));
    }
}
