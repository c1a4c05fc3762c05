// Stand-in for the card payment gateway SDK (a billing service): the gateway environment a merchant posts to.
package net.authorize;

public enum Environment {
    PRODUCTION
}
