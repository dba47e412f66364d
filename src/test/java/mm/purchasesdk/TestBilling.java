package mm.purchasesdk;

/** Lets a test choose what the billing stand-in answers (it answers unpaid otherwise). */
public final class TestBilling {
	public static final int PAID = Purchase.BILLING_OK;
	public static final int ALREADY_PURCHASED = Purchase.ALREADY_PURCHASED;
	public static final int UNPAID = Purchase.UNPAID;

	public static void answer(int code) {
		Purchase.testAnswer = code;
	}
}
