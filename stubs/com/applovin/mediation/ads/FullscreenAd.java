package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Part of the AppLovin MAX stand-in: a full-screen ad. Loading completes on the main thread; showing
 * opens the placeholder in a full-screen dialog that a tap or back closes, and reports it displayed
 * and, once closed, hidden. A shown ad must be loaded again.
 */
abstract class FullscreenAd {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Activity activity;
    private MaxAdListener listener;
    private boolean loading;
    private boolean ready;

    FullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loading never fails and needs no network here, unlike the SDK, which can report
     * onAdLoadFailed.
     */
    public void loadAd() {
        if (loading || ready) {
            return;
        }
        loading = true;
        handler.post(() -> {
            loading = false;
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(new PlaceholderAd(adUnitId, null));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement) {
        if (!ready || activity.isFinishing()) {
            return;
        }
        ready = false;
        MaxAd ad = new PlaceholderAd(adUnitId, placement);
        // The placeholder is a dialog over the same activity, whereas the SDK shows full-screen
        // ads in an activity of its own.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = PlaceholderAd.createView(activity);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            onClosed();
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        onShown(ad, dialog);
    }

    /**
     * Runs once the placeholder is on screen.
     */
    abstract void onShown(MaxAd ad, Dialog dialog);

    /**
     * Runs when the placeholder is closed, before the hidden callback.
     */
    abstract void onClosed();
}
