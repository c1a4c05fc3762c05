// Stand-in for the card payment gateway SDK (a billing service): a request the merchant posts to the gateway.
package net.authorize;

public interface ITransaction {
}
