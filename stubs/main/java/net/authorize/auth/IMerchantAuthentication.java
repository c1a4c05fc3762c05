// Stand-in for the card payment gateway SDK (a billing service): the credentials a merchant signs in with.
package net.authorize.auth;

public interface IMerchantAuthentication {

    String getName();
}
