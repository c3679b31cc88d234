/*
 * Stand-in for a store's billing service (no billing library is served here). Every purchase
 * answers unpaid; only a test's own call to answerPaidForTest may change that. Nothing is charged.
 */
package billing;

public final class Billing {
    private static boolean paid;

    private Billing() {
    }

    public static boolean purchase(String productId) {
        return paid;
    }

    public static void answerPaidForTest(boolean answer) {
        paid = answer;
    }
}
