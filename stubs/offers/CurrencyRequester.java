package offers;

import android.content.Context;

import currency.CurrencyResponse;

/**
 * Stand-in for the offer-wall SDK's virtual-currency requester: with no offer wall no offer was
 * completed, so the currency earned since the last request is always zero.
 */
public class CurrencyRequester {
    private final CurrencyCallback callback;

    private CurrencyRequester(CurrencyCallback callback) {
        this.callback = callback;
    }

    public static CurrencyRequester create(CurrencyCallback callback) {
        return new CurrencyRequester(callback);
    }

    /** No currency is ever earned, so there is nothing to tell the user of; the choice is not kept. */
    public CurrencyRequester setNotifyUser(boolean notifyUser) {
        return this;
    }

    public void request(Context context) {
        callback.onCurrencyReceived(new CurrencyResponse(0));
    }
}
