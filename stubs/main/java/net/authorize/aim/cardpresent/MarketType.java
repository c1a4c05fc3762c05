// Stand-in for the card payment gateway SDK (a billing service): the card-present market type a merchant reports.
package net.authorize.aim.cardpresent;

public enum MarketType {
}
