package currency;

/**
 * Stand-in for the offer-wall SDK's virtual-currency error response.
 */
public class CurrencyErrorResponse {
    private final String errorMessage;

    public CurrencyErrorResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
