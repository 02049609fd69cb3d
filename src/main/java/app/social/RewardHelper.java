/*
 * Runs an offer-wall and virtual-currency reward flow for one Activity context. startSdk
 * initializes OfferSdk with ids from ConfigManager and, if no offer intent is held, requests one;
 * the offer callback stores it for launchOfferIntent to start with request code 132. When that
 * activity returns, onActivityResult calls requestOffers, which first retries deferred hint
 * dialogs and then queries earned currency. A positive amount is awarded to the User on the UI
 * thread and announced in a dialog. Dialogs that fail to show are queued in a static list shared
 * by all instances.
 */
package app.social;

import app.dialogs.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;

import currency.CurrencyErrorResponse;
import currency.CurrencyResponse;

import java.util.ArrayList;
import java.util.Iterator;

import offers.CurrencyCallback;
import offers.CurrencyRequester;
import offers.OfferCallback;
import offers.OfferError;
import offers.OfferRequester;

import sdk.OfferSdk;

import util.Logger;

public class RewardHelper {
    public static final String TAG = "h";
    private Context context;
    private Intent offerIntent = null;
    /**
     * Static, so deferred amounts outlive any one instance. Each entry is one award amount whose
     * dialog did not show.
     */
    private static ArrayList<Integer> pendingHintRequests = new ArrayList<Integer>();

    public interface RewardHelperProvider {
        RewardHelper getRewardHelper();
    }

    private OfferCallback offerListener = new OfferCallback() {
        @Override
        public void onOfferAvailable(Intent intent) {
            // Keeps the newest intent. After an error the previous intent stays, so hasOffer is
            // unchanged.
            offerIntent = intent;
        }

        @Override
        public void onRequestError(OfferError fyberError) {
            Logger.error(TAG, "Something went wrong with the request: " + fyberError.getDescription());
        }
    };
    private CurrencyCallback currencyListener = new CurrencyCallback() {
        @Override
        public void onCurrencyReceived(CurrencyResponse response) {
            int preHints = (int) response.getAmount();
            // Only a positive amount after the int cast is awarded. Zero or a negative amount
            // gives nothing.
            if (preHints > 0) {
                Logger.debug(TAG, "Hints earned: " + preHints);
                awardEarnedHints(preHints);
            }
        }

        @Override
        public void onCurrencyError(CurrencyErrorResponse errorResponse) {
            Logger.debug(TAG, "VirtualCurrency FyberErrorResponse error received - " + errorResponse.getErrorMessage());
        }

        @Override
        public void onRequestError(OfferError fyberError) {
            Logger.debug(TAG, "Something went wrong with the request: " + fyberError.getDescription());
        }
    };

    public RewardHelper(Context rewardContext) {
        context = rewardContext;
    }

    public void requestOffers() {
        // Queued dialogs are retried before new currency is requested.
        dismissPendingHints();

        try {
            CurrencyRequester.create(currencyListener)
                    .setNotifyUser(true).request(context);

        } catch (RuntimeException e) {
            Logger.debug(TAG, e.getLocalizedMessage());
        }
    }

    public boolean hasOffer() {
        return offerIntent != null;
    }

    public void startSdk() {
        try {
            // A context that is not an Activity throws ClassCastException here, which the catch
            // below passes to Crashlytics.
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            } else {
                long inicio = System.currentTimeMillis();
                OfferSdk
                        .init(ConfigManager.getInstance().getFyberAppId(), (Activity) context)
                        .setSecurityToken(ConfigManager.getInstance().getFyberSecurityToken())
                        .start();

                Logger.debug("TestTime", "Fyber start SDK time: " + (System.currentTimeMillis() - inicio));

                // An offer is requested only while none is held; once an intent is stored, later
                // starts skip the request.
                if (offerIntent == null) {
                    // create the offer request
                    final OfferRequester request = OfferRequester.create(offerListener);

                    // dispatch the request
                    request.request(context.getApplicationContext());
                }
            }
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 132 is the code launchOfferIntent uses, so returning from the offer activity triggers a
        // currency check whatever the result code.
        if (requestCode == 132) {
            requestOffers();
        }
    }

    /**
     * Synchronized on this instance. The award and the dialog run on the UI thread, and passing
     * defer as true queues the amount if the dialog cannot show yet.
     */
    synchronized protected void awardEarnedHints(final int preHints) {
        Activity activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                User.getInstance().awardHints(preHints);
                showHintDialog(preHints, true);
            }
        });
    }

    /**
     * Queues preHints only when the dialog did not show and defer is true. A null context counts
     * as not shown.
     */
    protected void showHintDialog(int preHints, boolean defer) {
        boolean showed = false;

        if (context != null) {
            showed = DialogHelper.showHintsEarnedDialog(((FragmentActivity) context).getSupportFragmentManager(), preHints);
        }

        if (!showed && defer) {
            pendingHintRequests.add(preHints);
        }
    }

    public void launchOfferIntent() {

        if (offerIntent == null) {
            return;
        }

        if (context != null) {
            ((Activity) context).startActivityForResult(offerIntent, 132);
        }
    }

    /**
     * Retries each queued amount in order and removes only those whose dialog showed, so the rest
     * wait for the next call.
     */
    protected void dismissPendingHints() {
        if (context != null) {
            // Iterator removal avoids modifying the list while looping over it
            Iterator<Integer> iterator = pendingHintRequests.iterator();
            while (iterator.hasNext()) {
                Integer hints = iterator.next();
                boolean showed = DialogHelper.showHintsEarnedDialog(((FragmentActivity) context).getSupportFragmentManager(), hints);
                if (showed) {
                    iterator.remove();
                }
            }
        } else {
            Logger.error(TAG, "FragmentActivity is null!");
        }
    }
}
