/*
 * Builds two modal dialogs that cannot be dismissed with back or an outside tap. setDeleteConfirm
 * shows a plain OK and Cancel confirmation. setPrompt shows a consent prompt with a ticked
 * checkbox. It keeps the box's state in the static PromptFirst and, when ticked, in the prompt
 * preference that Utils.isShowPermissionDialog reads.
 */
package com.quadetia.themestore.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.quadetia.themestore.database.SharedPreferencesCenter;

public class ActionBarUtil {
    /** Whether the prompt stays accepted; set from its checkbox. */
    public static boolean PromptFirst = true;

    /**
     * Both buttons go to the listener, which tells them apart by which.
     */
    public static void setDeleteConfirm(Activity activity, String title, String message,
                                        DialogInterface.OnClickListener listener) {
        // which is DialogInterface.BUTTON_POSITIVE for OK and BUTTON_NEGATIVE for Cancel.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setCancelable(false).show();
    }

    /**
     * Accept stores "prompt" when the checkbox is ticked and runs onAccept; quit runs onQuit, or
     * finishes the activity when it is null.
     */
    public static void setPrompt(final Activity activity, String quitText, String acceptText, String title,
                                 String message, String checkboxText, final Runnable onQuit,
                                 final Runnable onAccept) {
        // The box starts ticked, so accepting without touching it stores the choice.
        final CheckBox checkBox = new CheckBox(activity);
        checkBox.setText(checkboxText);
        checkBox.setChecked(true);
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(checkBox)
                .setCancelable(false)
                .setPositiveButton(acceptText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PromptFirst = checkBox.isChecked();
                        if (PromptFirst) {
                            // commit writes synchronously, so the flag is saved before onAccept
                            // runs. An unticked box stores nothing and leaves any earlier stored
                            // true as it was.
                            SharedPreferencesCenter.getInstance().getSharedPreferences().edit()
                                    .putBoolean("prompt", true).commit();
                        }
                        // onAccept is run without a null check, so callers must pass one.
                        onAccept.run();
                    }
                })
                .setNegativeButton(quitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onQuit != null) {
                            onQuit.run();
                        } else {
                            activity.finish();
                        }
                    }
                }).show();
    }
}
