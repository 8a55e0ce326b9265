/*
 * Drives the app's screens through their buttons, links and intents, and checks what each opened
 * screen shows. openedText builds an activity from a started intent and collects its visible
 * texts, so one test can follow a click into the next screen. The channel and manifest flags, set
 * through AppTestBase before startMain, decide which buttons and pages appear. Online pages are
 * compared with the names that the server data returns, and checked again after the server is
 * stopped.
 */
package com.quadetia.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadetia.themestore.database.SharedPreferencesCenter;
import com.quadetia.themestore.manager.AdsManager;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.LocalFragment;
import com.quadetia.themestore.view.LoginActivity;
import com.quadetia.themestore.view.MainActivity;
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
        // Each call takes the next intent off the started-activities queue, so consecutive calls
        // return consecutive launches.
        return shadowOf(app).getNextStartedActivity();
    }

    private String openedText(Intent intent) throws Exception {
        // Builds the activity class named by the intent's component and runs it through setup with
        // that intent, so extras such as islocal reach it.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void mainButtonsOpenSettingsAndSearchWhichDingkaiHides() throws Exception {
        // Under the default dingkai channel the search button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, startMain().findViewById(R.id.search).getVisibility());
        // Re-initialises the wrapper for coolpad; the second startMain then builds a new
        // MainActivity under that channel.
        setChannel("coolpad");
        MainActivity activity = startMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search).getVisibility());
        activity.findViewById(R.id.personal).performClick();
        Intent settings = nextStarted();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(openedText(settings).contains("Theme Store 2.9.8"));
        activity.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shortcutsListLocalFiles() throws Exception {
        // The files go into the folders that application start creates, and StartTest checks that
        // those folders exist.
        new File(Properties.THEMES_PATH, "Ocean.zip").createNewFile();
        new File(Properties.WALLPAPERS_PATH, "Hills.jpg").createNewFile();
        startMain();
        String shown = "";
        for (ShortcutInfo shortcut : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            // Every dynamic shortcut must mark its list as local; a shortcut without the extra
            // reads as false and fails here.
            assertTrue(shortcut.getIntent().getBooleanExtra("islocal", false));
            shown += openedText(shortcut.getIntent());
        }
        assertTrue(shown, shown.contains("Ocean.zip") && shown.contains("Hills.jpg"));
        // Together with the check above, this shows both lists were filled rather than showing
        // their empty-list text.
        assertFalse(shown.contains(app.getString(R.string.empty_list)));
    }

    @Test
    public void offlineEditionsPageOpensLocalLists() throws Exception {
        // With the online edition off, the online tab is GONE and the first page is the local one.
        metaData().putBoolean("ONLINE_EDITION", false);
        MainActivity activity = startMain();
        assertEquals(View.GONE, activity.findViewById(R.id.ts_main_tab_online).getVisibility());
        ViewGroup entries = (ViewGroup) ((LocalFragment) page(activity)).getView();
        // Child 0 of the local page opens the theme list with islocal set, and child 1 opens
        // wallpapers.
        entries.getChildAt(0).performClick();
        Intent theme = nextStarted();
        assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertTrue(theme.getBooleanExtra("islocal", false));
        entries.getChildAt(1).performClick();
        assertEquals(WallpaperActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void onlinePageListsTheStoreOrSaysItIsDown() throws Exception {
        // The page text is the store's item names joined by newlines, in the order the server
        // sends them.
        assertEquals("Ocean Blue\nForest Night\nSunset Glow", pageText(startMain()));
        server.stop();
        // After the server stops, a fresh main screen shows the unreachable message instead of
        // items.
        assertEquals(app.getString(R.string.server_unreachable), pageText(startMain()));
    }

    @Test
    public void wallpaperAppsPageListsTheStoreWallpapers() throws Exception {
        metaData().putBoolean("WALLPAPER_APP_FLAG", true);
        // The ads manager is cleared and rebuilt after the flag is set, so the new instance is
        // created with the flag in the meta-data.
        setStatic(AdsManager.class, "mThis", null);
        AdsManager.getInstance();
        MainActivity activity = startMain();
        assertEquals(app.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.ts_main_tab_online)).getText().toString());
        assertEquals("Blue Mountains\nCity Lights\nDesert Dunes", pageText(activity));
    }

    @Test
    public void searchListsOnlyMatchingNames() throws Exception {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        ((EditText) activity.findViewById(R.id.keyword)).setText("blue");
        activity.findViewById(R.id.search_button).performClick();
        TextView results = activity.findViewById(R.id.results);
        waitFor(() -> results.getText().length() > 0);
        // The keyword "blue" matches "Ocean Blue" and "Blue Mountains" despite the capital B, so
        // the search ignores case, and names without it are left out.
        assertEquals("Ocean Blue\nBlue Mountains", results.getText().toString());
    }

    @Test
    public void consentLinksOpenAgreementAndPolicy() throws Exception {
        // Without the stored prompt flag, the main screen opens its consent dialog first.
        Robolectric.setupActivity(MainActivity.class);
        TextView tips = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.right_tips);
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The span order is fixed: the first link opens the user agreement and the second opens
        // the privacy policy.
        links[0].onClick(tips);
        assertTrue(openedText(nextStarted()).contains("User Agreement"));
        links[1].onClick(tips);
        assertTrue(openedText(nextStarted()).contains("Privacy Policy"));
    }

    @Test
    public void loginForItsChannelRefusesEmptyAndKeepsAccepted() throws Exception {
        // For this channel, starting the main screen also launches the login screen.
        setChannel("alphago_lockscreen_e");
        startMain();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // An empty account is refused with a toast, and the screen stays open.
        activity.findViewById(R.id.login_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.account)).setText("reader");
        activity.findViewById(R.id.login_button).performClick();
        waitFor(activity::isFinishing);
        // An accepted account is stored under "account" in the shared preferences.
        assertEquals("reader", SharedPreferencesCenter.getInstance().getSharedPreferences().getString("account", null));
    }
}
