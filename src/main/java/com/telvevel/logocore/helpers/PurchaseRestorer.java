/*
 * Asks the activity's IapController to restore purchases and shows a short toast with the outcome.
 * It does nothing when the activity is not an IapController.Provider or has no controller.
 */
package com.telvevel.logocore.helpers;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import billing.IapController;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Restores the player's lasting purchases from the store and says how it went. The answer is
 * dropped when the disposables are disposed (the dialog that asked is gone).
 */
public class PurchaseRestorer {

    public static void restore(FragmentActivity activity, CompositeDisposable disposables) {
        if (!(activity instanceof IapController.Provider)) {
            return;
        }
        IapController controller = ((IapController.Provider) activity).getIapController();
        if (controller == null) {
            return;
        }
        // The controller's callback is wrapped in a Single, and the subscription goes into the
        // caller's CompositeDisposable, so disposing it drops the toast.
        disposables.add(Single.<Integer>create(emitter -> controller.restorePurchases(emitter::onSuccess))
                .subscribe(count -> {
                    // A negative count means failure and zero means nothing was restored; for
                    // example, 2 shows restore_done.
                    int text = count < 0 ? com.telvevel.logocore.R.string.restore_failed
                            : count == 0 ? com.telvevel.logocore.R.string.restore_none : com.telvevel.logocore.R.string.restore_done;
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }));
    }
}
