package offers;

import android.content.Context;

/**
 * Stand-in for the offer-wall SDK's offer requester: there is no offer wall here, so every request
 * answers that no offer is available.
 */
public class OfferRequester {
    private final OfferCallback callback;

    private OfferRequester(OfferCallback callback) {
        this.callback = callback;
    }

    public static OfferRequester create(OfferCallback callback) {
        return new OfferRequester(callback);
    }

    public void request(Context context) {
        callback.onRequestError(new OfferError("No offer available"));
    }
}
