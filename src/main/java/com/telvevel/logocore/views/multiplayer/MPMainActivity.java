/*
 * Shows the multiplayer layout and places one MPPlayFragment, tagged with its class's simple name,
 * in the fragment container.
 */
package com.telvevel.logocore.views.multiplayer;

import android.os.Bundle;

import androidx.annotation.Nullable;

import resources.LayoutIds;
import app.resources.ViewIds;

import com.telvevel.logocore.views.BaseActivity;

public class MPMainActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.MP_MAIN_LAYOUT);

        MPPlayFragment f = MPPlayFragment.newInstance();

        String tag = MPPlayFragment.class.getSimpleName();
        // A restored activity already holds the tagged fragment, so this check keeps it from being
        // replaced by a new one.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ViewIds.FRAGMENT_CONTAINER, f, tag)
                    .commit();
        }
    }
}
