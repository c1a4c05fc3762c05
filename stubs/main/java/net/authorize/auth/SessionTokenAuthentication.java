// Stand-in for the card payment gateway SDK (a billing service): authentication by the session token a device login gave.
package net.authorize.auth;

public class SessionTokenAuthentication implements IMerchantAuthentication {

    private final String name;
    private final String sessionToken;
    private final String mobileDeviceId;

    private SessionTokenAuthentication(String name, String sessionToken, String mobileDeviceId) {
        this.name = name;
        this.sessionToken = sessionToken;
        this.mobileDeviceId = mobileDeviceId;
    }

    public static SessionTokenAuthentication createMerchantAuthentication(String name, String sessionToken, String mobileDeviceId) {
        return new SessionTokenAuthentication(name, sessionToken, mobileDeviceId);
    }

    @Override
    public String getName() {
        return name;
    }
}
