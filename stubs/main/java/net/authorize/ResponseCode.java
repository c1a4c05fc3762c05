// Stand-in for the card payment gateway SDK (a billing service): the response code of a card payment.
package net.authorize;

public enum ResponseCode {
    APPROVED,
    DECLINED
}
