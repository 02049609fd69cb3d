package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

/**
 * Part of the AppLovin MAX stand-in: an ad whose creative is a plain placeholder.
 */
final class PlaceholderAd implements MaxAd {
    private final String adUnitId;
    private final String placement;

    PlaceholderAd(String adUnitId, String placement) {
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    /**
     * A solid dark panel with a white "Ad" label.
     */
    static TextView createView(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        return view;
    }
}
