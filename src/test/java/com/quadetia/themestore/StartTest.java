/*
 * Covers what happens at start, before and around the main screen. Application start reads the
 * manifest channel, derives the content authority and makes the storage folders. setChannel shows
 * how a channel is remapped from system properties. The permission explanation appears once and is
 * then skipped. The consent prompt and the permission results decide whether the tab appears or
 * the not-granted dialog. Two back presses close the main screen. System property overrides stay
 * in effect until the test ends, so later channel checks in a test see the earlier overrides too.
 */
package com.quadetia.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.quadetia.themestore.database.DatabaseCenter;
import com.quadetia.themestore.database.SharedPreferencesCenter;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.MainActivity;
import com.quadetia.themestore.view.OnlineFragment;
import com.quadetia.themestore.view.PermissionExplainActivity;
import com.zenlalio.android.coolshow.app.CoolShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class StartTest extends AppTestBase {
    @Test
    public void applicationStartReadsChannelAndMakesFolders() {
        // The manifest's default channel, read when the application starts.
        assertEquals("dingkai", WrapperImpl.getInstance().getChannel());
        assertTrue(WrapperImpl.getInstance().isDingkai());
        // The authority is derived from the channel name.
        assertEquals("com.quadetia.themestore.dingkai", DatabaseCenter.AUTHORITY);
        for (String path : new String[]{Properties.THEMES_PATH, Properties.WALLPAPERS_PATH, Properties.FONTS_PATH,
                Properties.BEHAVIOR_PATH, Properties.CACHE_PATH}) {
            assertTrue(path, new File(path).isDirectory());
        }
    }

    @Test
    public void channelRemaps() throws Exception {
        // With no brand or region set, coolpad stays as it is.
        assertEquals("coolpad", setChannel("coolpad"));
        ShadowSystemProperties.override("ro.product.brand", "ivvi");
        assertEquals("coolpad_ivvi", setChannel("coolpad"));
        // The authority uses the base channel coolpad even when the channel itself becomes
        // coolpad_ivvi.
        assertEquals("com.quadetia.themestore.coolpad", DatabaseCenter.AUTHORITY);
        ShadowSystemProperties.override("ro.product.locale.region", "ID");
        // The brand is still ivvi, and region ID changes the channel again, to
        // coolpad_yinni_yuenan.
        assertEquals("coolpad_yinni_yuenan", setChannel("coolpad"));

        assertEquals("sharp", setChannel("sharp"));
        ShadowSystemProperties.override("ro.cda.skuid.id_final", "TW_CN");
        assertEquals("sharp_taiwan", setChannel("sharp"));
        ShadowSystemProperties.override("ro.cda.skuid.id_final", "SEA");
        assertEquals("sharp_se_asia", setChannel("sharp"));
        // sharp_test maps to plain sharp even though the SEA skuid from above is still set.
        assertEquals("sharp", setChannel("sharp_test"));
    }

    @Test
    public void explanationShownOnceThenSkipped() {
        PermissionExplainActivity first = Robolectric.setupActivity(PermissionExplainActivity.class);
        assertFalse(first.isFinishing());
        // The first visit shows the explanation; skip starts the main screen and finishes this
        // one.
        first.findViewById(R.id.skip_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Only create is run: the second visit finishes at once and forwards to the main screen,
        // so the earlier skip is remembered.
        PermissionExplainActivity second = Robolectric.buildActivity(PermissionExplainActivity.class).create().get();
        assertTrue(second.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentAndPermissionsLeadToTheTab() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The positive button of the consent dialog stores prompt as true.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SharedPreferencesCenter.getInstance().getSharedPreferences().getBoolean("prompt", false));

        shadowOf(app).grantPermissions(PERMISSIONS);
        // Uses request code 100, with every permission granted both in the shadow and in the
        // results array.
        activity.onRequestPermissionsResult(100, PERMISSIONS, granted(PackageManager.PERMISSION_GRANTED));
        assertTrue(page(activity) instanceof OnlineFragment);
    }

    @Test
    public void refusedOrInterruptedPermissionsShowNotGranted() {
        SharedPreferencesCenter.getInstance().getSharedPreferences().edit().putBoolean("prompt", true).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // An interrupted request delivers empty arrays.
        for (int[] results : new int[][]{{}, granted(PackageManager.PERMISSION_DENIED)}) {
            // The dialog record is reset on each round, so the dialog read below is the one this
            // round opened.
            ShadowAlertDialog.reset();
            // An empty result is paired with an empty permission list, as an interrupted request
            // delivers them.
            activity.onRequestPermissionsResult(100, results.length == 0 ? new String[0] : PERMISSIONS, results);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.permission_not_grant), shadowOf(dialog).getMessage().toString());
        }
        // The negative button of the last not-granted dialog closes the screen.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    private static int[] granted(int result) {
        // One entry per permission in PERMISSIONS, all set to the same result.
        int[] results = new int[PERMISSIONS.length];
        java.util.Arrays.fill(results, result);
        return results;
    }

    @Test
    public void backTwiceFinishes() throws Exception {
        MainActivity activity = startMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the toast; the second press, with the same event,
        // finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(activity.getString(R.string.back_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coolShowPromptAcceptedLeadsToTheTab() throws Exception {
        CoolShowActivity activity = Robolectric.setupActivity(CoolShowActivity.class);
        // On this screen, without the stored flag, the consent dialog shows the prompt_permission
        // text.
        assertEquals(activity.getString(R.string.prompt_permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SharedPreferencesCenter.getInstance().getSharedPreferences().getBoolean("prompt", false));
        assertTrue(page(activity) instanceof OnlineFragment);
    }
}
