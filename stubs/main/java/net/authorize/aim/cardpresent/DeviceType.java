// Stand-in for the card payment gateway SDK (a billing service): the card-present device type a merchant reports.
package net.authorize.aim.cardpresent;

public enum DeviceType {
}
