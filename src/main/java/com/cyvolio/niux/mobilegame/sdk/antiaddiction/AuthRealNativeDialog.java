/*
 * A dialog that asks for a real name and an ID number, checks them with the anti-addiction server,
 * and records the returned age on the signed-in user. It opens on AppLifecycle's current activity.
 * It cannot be cancelled, so a successful check is the only way it closes. A rejected entry leaves
 * it open and shows the server's message.
 */
package com.cyvolio.niux.mobilegame.sdk.antiaddiction;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.niux.mobilegame.sdk.ui.BaseDialog;
import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;
import com.cyvolio.niux.mobilegame.server.AntiAddictionServer;

import core.AppLifecycle;
import core.UserManager;

/**
 * The real-name dialog, on the game's current activity: the user gives a name and an ID number, the
 * server verifies them, and the age it gives is set on the signed-in user.
 */
public class AuthRealNativeDialog extends BaseDialog {

    /** Where the next dialog is shown from, such as "overtime". */
    public static String from;

    public final String userId;
    public final EditText nameEdit;
    public final EditText idNumberEdit;
    public final TextView errorText;

    /**
     * This overload only stores the origin in the static field, where it stays for later readers.
     */
    public static void show(String from) {
        AuthRealNativeDialog.from = from;
    }

    public static void show(String userId, String message, String extraInfo) {
        // When AppLifecycle tracks no live activity, no dialog is shown and the call does nothing.
        Activity activity = AppLifecycle.getInstance().getCurrentActivity();
        if (activity != null) {
            new AuthRealNativeDialog(activity, userId, message).show();
        }
    }

    public AuthRealNativeDialog(Activity activity, String userId, String message) {
        super(activity, message);
        this.userId = userId;
        // Back and outside taps do not close it; only submit's success path calls dismiss.
        setCancelable(false);
        nameEdit = new EditText(activity);
        nameEdit.setHint("真实姓名");
        // The fields go below BaseDialog's message, in the order they are added: name, ID number,
        // error line, then the button.
        layout.addView(nameEdit);
        idNumberEdit = new EditText(activity);
        idNumberEdit.setHint("身份证号码");
        layout.addView(idNumberEdit);
        errorText = new TextView(activity);
        errorText.setTextColor(Color.RED);
        layout.addView(errorText);
        Button submit = new Button(activity);
        submit.setText("提交认证");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        layout.addView(submit);
    }

    /**
     * Both inputs are trimmed before verification. The server signals a rejection with
     * IllegalArgumentException, whose message goes to the error line while the dialog stays open.
     * Other exceptions are not caught here.
     */
    public final void submit() {
        try {
            int age = AntiAddictionServer.verify(userId, nameEdit.getText().toString().trim(), idNumberEdit.getText().toString().trim());
            LoginUser user = UserManager.getInstance().getUserInfo();
            // If no user is signed in, the age is dropped but the dialog still closes.
            if (user != null) {
                user.age = age;
            }
            dismiss();
        } catch (IllegalArgumentException e) {
            errorText.setText(e.getMessage());
        }
    }
}
