package com.talvetro.gamecenter.payment;

/**
 * Why a payment request failed: the server's error code and message.
 */
public class PaymentError
{
    public final int code;
    public final String message;

    PaymentError(int code, String message)
    {
        this.code = code;
        this.message = message;
    }
}
