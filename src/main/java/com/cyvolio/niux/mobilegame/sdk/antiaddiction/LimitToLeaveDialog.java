/*
 * A non-cancellable dialog that tells a restricted user to stop playing. Its single button closes
 * the dialog and then finishes the activities of the current task. It opens on AppLifecycle's
 * current activity, or not at all if there is none.
 */
package com.cyvolio.niux.mobilegame.sdk.antiaddiction;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.cyvolio.niux.mobilegame.sdk.ui.BaseDialog;

import core.AppLifecycle;

/**
 * Tells a restricted user, on the game's current activity, that play must stop; its button leaves the
 * game by closing the game's activities.
 */
public class LimitToLeaveDialog extends BaseDialog {

    /** The reason and the seconds left of the limit last shown. */
    public static String reason;
    public static long remainSeconds;

    public final Button leaveButton;

    public static void show(String userId, String message, String buttonText, String extraInfo) {
        Activity activity = AppLifecycle.getInstance().getCurrentActivity();
        if (activity != null) {
            // The message and the button text come from the caller. Nothing is shown when no
            // activity is current.
            new LimitToLeaveDialog(activity, message, buttonText).show();
        }
    }

    public LimitToLeaveDialog(final Activity activity, String message, String buttonText) {
        super(activity, message);
        // Back and outside taps cannot close it, so leaving the game through the button is the
        // only way out.
        setCancelable(false);
        leaveButton = new Button(activity);
        leaveButton.setText(buttonText);
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before its activity finishes, so its window is not left
                // attached to a finishing activity.
                dismiss();
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity.
                activity.finishAffinity();
            }
        });
        layout.addView(leaveButton);
    }
}
