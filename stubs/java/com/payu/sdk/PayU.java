// Stand-in for the PayU payment SDK, which this build cannot have: only the type PaymentListener names.
package com.payu.sdk;

public class PayU {
    public enum PaymentMode {
    }
}
