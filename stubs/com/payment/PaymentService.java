/*
 * pay returns the static sPaid flag, which stays as it is until setPaid changes it.
 */
package com.payment;

/**
 * Stand-in for the payment services (Alipay, WeChat Pay), which are not rebuilt here. It takes an
 * order and answers unpaid; only a test's own call to setPaid changes that.
 */
public class PaymentService {
    private static boolean sPaid = false;
    private static String sLastOrder;

    /**
     * @return whether the order was paid
     */
    public static boolean pay(String paymentCode, String sn, String total) {
        sLastOrder = paymentCode + " " + sn + " " + total;
        return sPaid;
    }

    /**
     * The last order handed over: "paymentCode sn total".
     */
    public static String getLastOrder() {
        return sLastOrder;
    }

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }
}
