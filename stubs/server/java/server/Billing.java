/*
 * Part of the stand-in for the app's REST backend: the billing stand-in for its payment gateway (the
 * PayPal page behind payment/buy_app). The only implementation here, UNPAID, answers that nothing
 * was paid. A test may pass its own paid one to BackendServer.setBilling.
 */
package server;

/**
 * An interface that tells the backend replacement whether a user paid for a plan
 */
public interface Billing {

    /** The stand-in answer: never paid, so the payment page leads to the cancel URL. */
    Billing UNPAID = (userId, planId, amount) -> false;

    /**
     * @param userId the buyer's user id
     * @param planId the plan bought
     * @param amount the amount due after the coupon
     * @return true when the payment went through
     */
    boolean paid(String userId, String planId, int amount);
}
