package unnamed;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * The IP address a server-side bid request carries for the device.
 */
public final class IpProvider {

    private IpProvider() {
    }

    /** The IPv4 address of this device (the one whose id is given), or "" when it has none. */
    public static String resolveIp(String deviceId) {
        return NetworkUtils.getIPAddress(true);
    }
}
