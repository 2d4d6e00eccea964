/*
 * A base dialog for the SDK. Its content is a vertical LinearLayout, padded by 16 dp, whose first
 * child is the message text.
 */
package com.cyvolio.niux.mobilegame.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.niux.mobilegame.sdk.util.DipPixelUtil;

/**
 * An SDK dialog: a padded column of views headed by its message; subclasses add their views below.
 */
public class BaseDialog extends Dialog {

    /**
     * Subclasses add their views to this layout after super returns. They appear below the message
     * in the order they are added.
     */
    public final LinearLayout layout;

    public BaseDialog(Context context, String message) {
        super(context);
        int padding = DipPixelUtil.dip2px(context, 16f);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView messageText = new TextView(context);
        messageText.setText(message);
        layout.addView(messageText);
        // The content view is set in the constructor, so views that subclasses add afterwards are
        // shown without another setContentView.
        setContentView(layout);
    }
}
