/*
 * A base class for SDK screens. Subclasses name their layout and look up their views by resource
 * name instead of through generated ids. onCreate sets the named layout and then calls initUi.
 */
package com.cyvolio.niux.mobilegame.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * An SDK screen whose layout and views are found by resource name, so that the SDK's resources keep
 * working when they are merged into the game's package.
 */
public abstract class BaseActivity extends Activity {

    /**
     * @return the name of the screen's layout resource
     */
    public abstract String getLayoutId();

    /**
     * Finds the screen's views; called once the layout is set.
     */
    public abstract void initUi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier looks the name up at run time in the app's own package, so the layout is
        // found wherever the SDK's resources end up.
        setContentView(getResources().getIdentifier(getLayoutId(), "layout", getPackageName()));
        initUi();
    }

    public View xlFindViewById(String idName) {
        // Resolves the id by name in the app's package, the same way as the layout, so subclasses
        // never depend on generated resource ids.
        return findViewById(getResources().getIdentifier(idName, "id", getPackageName()));
    }
}
