// Stand-in for the card payment gateway SDK (a billing service): the mobile device transaction types.
package net.authorize.mobile;

public enum TransactionType {
    /**
     * The SDK also has registration and logout types.
     */
    MOBILE_DEVICE_LOGIN
}
