/*
 * Abstract confirm dialog that needs a LogoViewHolder, set through setHolder before it is shown.
 * Without one it dismisses itself, records an IllegalStateException with Crashlytics and returns
 * no view.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.logo.holder.LogoViewHolder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class LogoHolderDialog extends ConfirmDialogBase {

    @Nullable
    protected LogoViewHolder holder;

    public void setHolder(LogoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's setup runs even when the holder is missing, before the check below.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // When holder is null
        if (holder == null) {
            // Dismissing with state loss allowed keeps this from throwing if the host's state has
            // already been saved.
            dismissAllowingStateLoss();
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(this + " : LogoViewHolder instance is null"));
            return null;
        }

        return view;
    }
}
