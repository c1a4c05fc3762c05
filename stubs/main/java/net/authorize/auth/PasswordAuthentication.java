// Stand-in for the card payment gateway SDK (a billing service): login id and password authentication of a mobile device.
package net.authorize.auth;

public class PasswordAuthentication implements IMerchantAuthentication {

    private final String name;
    private final String password;
    private final String mobileDeviceId;

    private PasswordAuthentication(String name, String password, String mobileDeviceId) {
        this.name = name;
        this.password = password;
        this.mobileDeviceId = mobileDeviceId;
    }

    public static PasswordAuthentication createMerchantAuthentication(String loginID, String password, String mobileDeviceId) {
        return new PasswordAuthentication(loginID, password, mobileDeviceId);
    }

    @Override
    public String getName() {
        return name;
    }
}
