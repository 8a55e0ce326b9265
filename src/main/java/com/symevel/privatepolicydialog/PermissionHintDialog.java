/*
 * Builds a non-cancelable permission prompt holding a summary line, a "do not ask again" checkbox
 * and a tip line with two tappable links, one for a user agreement and one for a privacy policy.
 * Either button writes the checkbox state and an allowed flag to the default shared preferences,
 * sets a process-wide static agree flag, and then calls the optional PermissionCallback. Each link
 * opens the first target available to it, checked in a fixed order: an in-app policy screen, then
 * two system intent actions, then a fallback. The static accessors read and write the same
 * preference keys without needing a dialog instance.
 */
package com.symevel.privatepolicydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.setup.launcher3.R;
import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.manager.AdsManager;
import com.quadetia.themestore.utils.Utils;
import com.quadetia.themestore.view.PolicyActivity;

import java.util.List;

public class PermissionHintDialog extends AlertDialog.Builder {

    private static final String TAG = "PermissionHintDialog";

    /**
     * Stays null with the one-argument constructor; the buttons then only store preferences and
     * the static flag.
     */
    private PermissionCallback action = null;
    /**
     * Static, so it holds the last button choice across all instances in the process; it starts
     * false and is never loaded from preferences, so it resets when the process restarts.
     */
    private static boolean isReminderAgree = false;

    /**
     * Preference key for the "do not ask again" checkbox, written by both buttons.
     */
    private static final String PREF_RIGHT_TIPS_NOT_ASK = "pref_right_tips_not_ask";
    private static final boolean DEFAULT_RIGHT_TIPS_NOT_ASK = false;

    /**
     * Preference key for whether the user pressed agree (true) or close (false).
     */
    private static final String PREF_RIGHT_ALLOWED = "pref_right_allowed";
    private static final boolean DEFAULT_RIGHT_ALLOWED = false;

    public PermissionHintDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * initView runs before action is assigned; this works because the button listeners read the
     * field only when clicked, not during setup.
     */
    public PermissionHintDialog(final Context context, PermissionCallback action, int theme) {
        super(context, theme);
        initView(context);
        this.action = action;
    }

    public PermissionHintDialog(final Context context, PermissionCallback action) {
        this(context, action, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }

    /**
     * Inflates the layout, wires the checkbox icons, fills both text views and sets the title,
     * view and buttons on this builder. Because of setCancelable(false), back presses and outside
     * taps do not dismiss the dialog, so the only ways out are the two buttons.
     */
    private void initView(final Context context) {
        View alertView = View.inflate(context, R.layout.permission_hint_dialog_layout, null);

        //允许状态，不再提示
        final CheckBox checkBox = alertView.findViewById(R.id.not_ask_tips);
        // The selected icon is applied up front; the listener below swaps the icon only when the
        // checked state later changes.
        checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.actionmode_selected));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.actionmode_selected));
                } else {
                    checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.actionmode_unseleted));
                }
            }
        });

        TextView tipsSummary = alertView.findViewById(R.id.right_tips_summary);
        setTipsSummary(context, tipsSummary);
        TextView tips = alertView.findViewById(R.id.right_tips);
        setTips(context, tips);

        this.setTitle(R.string.reminder).setView(alertView)
                .setPositiveButton(R.string.disclaimer_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checkbox state is saved whichever button is pressed, so "do not ask
                        // again" can be stored together with a refusal.
                        setRightTipsNotAsk(context, checkBox.isChecked());
                        setRightAllowed(context, true);
                        isReminderAgree = true;
                        // Preferences and the static flag are updated before the callback, so the
                        // callback already sees the new values.
                        if (action != null) {
                            action.agreeAction();
                        }
                    }
                }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setRightTipsNotAsk(context, checkBox.isChecked());
                setRightAllowed(context, false);
                isReminderAgree = false;
                if (action != null) {
                    action.disagreeAction();
                }
            }
        }).setCancelable(false);
    }

    /**
     * The format string takes two arguments in order: the app name first, then the rights text.
     */
    private void setTipsSummary(final Context context, TextView tipsSummary) {
        String tips = context.getResources().getString(R.string.right_tips_summary);
        String rights = context.getResources().getString(R.string.right_rights);
        tipsSummary.setText(String.format(tips, Utils.getAppName(context), rights));
    }

    /*
        设置提示语
     */
    private static final String OVVI_ACTION_DESCRIBE_AGREEMENT = "ovvi.intent.action.DESCRIBE_AGREEMENT";
    private static final String OVVI_ACTION_DESCRIBE_PRIVACY = "ovvi.intent.action.DESCRIBE_PRIVACY";
    private static final String YULONG_ACTION_DESCRIBE_PRIVACY = "yulong.intent.action.DESCRIBE_PRIVACY";
    private static final String YULONG_ACTION_DESCRIBE_AGREEMENT = "yulong.intent.action.DESCRIBE_AGREEMENT";
    private static final String PACKAGE_NAME = "com.symevel.android.launcherL";
    private static final String PROTOCOL_ACTIVITY = "com.symevel.android.launcherL.ProtocolReportActivity";

    /**
     * Builds "prefix + agreement link + connector + privacy link + suffix" by appending spans to
     * the TextView. Any exception, such as a missing resource, is printed, and the text stays as
     * far as it was built.
     */
    private void setTips(final Context context, TextView tips) {
        try {
            //用户协议和隐私条款
            SpannableString userProtocol = new SpannableString(context.getResources().getString(R.string.right_tips_user_protocol));
            SpannableString privatePolicy = new SpannableString(context.getResources().getString(R.string.right_tips_private_policy));

            ClickableSpan protocolSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Agreement link order: when the policy flag is set, PolicyActivity opens with
                    // true; otherwise the first of two system actions that resolves to an activity
                    // is started; otherwise, when isTX is true, PolicyActivity starts with no
                    // extra; otherwise the tap does nothing.
                    if (AdsManager.mShowPolicyFlag) {
                        PolicyActivity.start(getContext(), true);
                    } else if (isSystemActivityExist(context, new Intent(YULONG_ACTION_DESCRIBE_AGREEMENT))) {
                        Intent intent = new Intent();
                        intent.setAction(YULONG_ACTION_DESCRIBE_AGREEMENT);
                        context.startActivity(intent);
                    } else if (isSystemActivityExist(context, new Intent(OVVI_ACTION_DESCRIBE_AGREEMENT))) {
                        Intent intent = new Intent();
                        intent.setAction(OVVI_ACTION_DESCRIBE_AGREEMENT);
                        context.startActivity(intent);
                    } else if (WrapperImpl.getInstance().isTX()) {
                        Intent intent = new Intent();
                        intent.setClass(context, PolicyActivity.class);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link in the agreement prompt color with an underline in place of
                    // the default link style.
                    ds.setColor(context.getResources().getColor(R.color.agreement_prompt_color));
                    ds.setUnderlineText(true);
                }
            };
            ClickableSpan privateSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Same order as the agreement link, but PolicyActivity.start receives false
                    // here.
                    if (AdsManager.mShowPolicyFlag) {
                        PolicyActivity.start(getContext(), false);
                    } else if (isSystemActivityExist(context, new Intent(YULONG_ACTION_DESCRIBE_PRIVACY))) {
                        Intent intent = new Intent();
                        intent.setAction(YULONG_ACTION_DESCRIBE_PRIVACY);
                        context.startActivity(intent);
                    } else if (isSystemActivityExist(context, new Intent(OVVI_ACTION_DESCRIBE_PRIVACY))) {
                        Intent intent = new Intent();
                        intent.setAction(OVVI_ACTION_DESCRIBE_PRIVACY);
                        context.startActivity(intent);
                    } else if (WrapperImpl.getInstance().isTX()) {
                        Intent intent = new Intent();
                        intent.setClass(context, PolicyActivity.class);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.agreement_prompt_color));
                    ds.setUnderlineText(true);
                }
            };

            // Each span covers its whole string; EXCLUSIVE_EXCLUSIVE keeps text appended at either
            // edge from joining the link.
            userProtocol.setSpan(protocolSpan, 0, userProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privatePolicy.setSpan(privateSpan, 0, privatePolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpans would still be drawn but would not
            // receive taps.
            tips.setMovementMethod(LinkMovementMethod.getInstance());
            // setText replaces any text from the layout before the pieces are appended in reading
            // order.
            tips.setText(context.getResources().getString(R.string.right_tips));
            tips.append(userProtocol);
            tips.append(context.getResources().getString(R.string.right_tips_and));
            tips.append(privatePolicy);
            tips.append(context.getResources().getString(R.string.right_tips_mark));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when at least one activity resolves the intent with no query flags; a null
     * intent gives false.
     */
    private boolean isSystemActivityExist(Context context, Intent viewIntent) {
        boolean exists = false;
        if (viewIntent != null) {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> appList = packageManager.queryIntentActivities(viewIntent, 0);
            if (appList.size() > 0) {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * Returns false when the key has never been written, such as before the first button press.
     */
    public static boolean isRightTipsNotAsk(final Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean notAsk = sharedPreferences.getBoolean(PREF_RIGHT_TIPS_NOT_ASK, DEFAULT_RIGHT_TIPS_NOT_ASK);
        Log.d(TAG, "isRightTipsNotAsk f：" + notAsk);
        return notAsk;
    }

    public static void setRightTipsNotAsk(final Context context, boolean notAsk) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so a read right after this call sees the new value.
        sharedPreferences.edit().putBoolean(PREF_RIGHT_TIPS_NOT_ASK, notAsk).commit();
    }

    public static boolean isRightAllowed(final Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean allowed = sharedPreferences.getBoolean(PREF_RIGHT_ALLOWED, DEFAULT_RIGHT_ALLOWED);
        Log.d(TAG, "isRightTipsNotAsk f：" + allowed);
        return allowed;
    }

    public static void setRightAllowed(final Context context, boolean allowed) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean(PREF_RIGHT_ALLOWED, allowed).commit();
    }

    /**
     * Reads the in-memory flag only; after a process restart it is false even if preferences say
     * allowed.
     */
    public static boolean getReminderAgree() {
        return isReminderAgree;
    }

}
