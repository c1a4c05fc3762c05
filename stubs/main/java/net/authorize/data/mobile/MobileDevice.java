// Stand-in for the card payment gateway SDK (a billing service): the descriptor of the mobile device that logs in.
package net.authorize.data.mobile;

import java.io.Serializable;

public class MobileDevice implements Serializable {

    private final String mobileDeviceId;
    private final String description;
    private final String phoneNumber;
    private final String devicePlatform;

    private MobileDevice(String mobileDeviceId, String description, String phoneNumber, String devicePlatform) {
        this.mobileDeviceId = mobileDeviceId;
        this.description = description;
        this.phoneNumber = phoneNumber;
        this.devicePlatform = devicePlatform;
    }

    public static MobileDevice createMobileDevice(String mobileDeviceId, String description, String phoneNumber, String devicePlatform) {
        return new MobileDevice(mobileDeviceId, description, phoneNumber, devicePlatform);
    }
}
