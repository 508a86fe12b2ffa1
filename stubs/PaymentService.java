// Stand-in for the phone's payment service (not part of the game; the real one is the
// operator's billing). It answers unpaid: only a test's own call to answerPaidOnce may
// have it answer paid, once.
class PaymentService
{
	private static boolean paidOnce;

	static boolean pay(String item)
	{
		boolean paid = paidOnce;
		paidOnce = false;
		return paid;
	}

	static void answerPaidOnce()
	{
		paidOnce = true;
	}
}
