package currency;

/**
 * Stand-in for the offer-wall SDK's virtual-currency response: the amount earned since the last
 * request.
 */
public class CurrencyResponse {
    private final double amount;

    public CurrencyResponse(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }
}
