package offers;

import android.content.Intent;

/**
 * Stand-in for the offer-wall SDK's offer request callback.
 */
public interface OfferCallback {
    void onOfferAvailable(Intent intent);

    void onRequestError(OfferError error);
}
