/*
 * Callback interface that receives a response string or a selected PayU payment mode.
 */
package com.payu.sdk;

public interface PaymentListener {
    void onGetResponse(String response);

    void onPaymentOptionSelected(PayU.PaymentMode paymentMode);

}
