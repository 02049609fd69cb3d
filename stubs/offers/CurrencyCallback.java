package offers;

import currency.CurrencyErrorResponse;
import currency.CurrencyResponse;

/**
 * Stand-in for the offer-wall SDK's virtual-currency callback.
 */
public interface CurrencyCallback {
    void onCurrencyReceived(CurrencyResponse response);

    void onCurrencyError(CurrencyErrorResponse response);

    void onRequestError(OfferError error);
}
