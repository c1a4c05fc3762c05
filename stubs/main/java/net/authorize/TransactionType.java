// Stand-in for the card payment gateway SDK (a billing service): the payment transaction types.
package net.authorize;

public enum TransactionType {
    AUTH_CAPTURE
}
