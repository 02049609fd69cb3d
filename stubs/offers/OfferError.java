package offers;

/**
 * Stand-in for the offer-wall SDK's request error.
 */
public class OfferError {
    private final String description;

    public OfferError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
