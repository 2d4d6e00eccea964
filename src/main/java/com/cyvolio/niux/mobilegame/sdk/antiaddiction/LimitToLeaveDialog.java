package com.cyvolio.niux.mobilegame.sdk.antiaddiction;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.niux.mobilegame.sdk.util.DipPixelUtil;

import core.AppLifecycle;

/**
 * Tells a restricted user, on the game's current activity, that play must stop; its button leaves the
 * game by closing the game's activities.
 */
public class LimitToLeaveDialog extends Dialog {

    /** The reason and the seconds left of the limit last shown. */
    public static String reason;
    public static long remainSeconds;

    public final Button leaveButton;

    public static void show(String userId, String message, String buttonText, String extraInfo) {
        Activity activity = AppLifecycle.getInstance().getCurrentActivity();
        if (activity != null) {
            new LimitToLeaveDialog(activity, message, buttonText).show();
        }
    }

    public LimitToLeaveDialog(final Activity activity, String message, String buttonText) {
        super(activity);
        setCancelable(false);
        int padding = DipPixelUtil.dip2px(activity, 16f);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView messageText = new TextView(activity);
        messageText.setText(message);
        layout.addView(messageText);
        leaveButton = new Button(activity);
        leaveButton.setText(buttonText);
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finishAffinity();
            }
        });
        layout.addView(leaveButton);
        setContentView(layout);
    }
}
