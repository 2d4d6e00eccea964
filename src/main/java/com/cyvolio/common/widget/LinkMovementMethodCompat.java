/*
 * A single shared LinkMovementMethod for TextViews whose text contains ClickableSpans.
 */
package com.cyvolio.common.widget;

import android.text.method.LinkMovementMethod;

/**
 * A LinkMovementMethod, so that taps on a TextView's ClickableSpans reach their onClick.
 */
public class LinkMovementMethodCompat extends LinkMovementMethod {

    private static LinkMovementMethodCompat instance;

    /**
     * The instance is created on the first call, and every caller after that gets the same one.
     */
    public static LinkMovementMethodCompat getInstance() {
        if (instance == null) {
            instance = new LinkMovementMethodCompat();
        }
        return instance;
    }
}
