package com.zalrevio.common.http;

import com.zalrevio.mobileplatform.MySoftDataManager;

/**
 * Server addresses and URL helpers of the V3 cloud API.
 * The V3 address is the setting MySoftDataManager.setMySoftCloudUrl; every URL is built on it.
 */
public class Constant {

    /**
     * V3 addresses of the QA and develop environments (chosen on the login screen outside product mode).
     */
    public static final String SERVER_ADDRESS_V3_QA = "https://cloud-qa.zalrevio.com";
    public static final String SERVER_ADDRESS_V3_DEV = "https://cloud-dev.zalrevio.com";

    /**
     * Login types sent with the login request.
     */
    public static final int LOGIN_TYPE_PHONE = 1;
    public static final int CAPTCHA_LOGIN = 2;

    /**
     * H5 pages (help, privacy policy) are served under this folder of the V3 address.
     */
    private static final String H5_ROOT = "/h5";

    public static String getV3AddressURL(String path) {
        String base = MySoftDataManager.getInstance().getMySoftCloudUrl();
        if (base == null) {
            base = "";
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (path == null) {
            path = "";
        }
        if (!path.isEmpty() && !path.startsWith("/")) {
            path = "/" + path;
        }
        return base + path;
    }

    /**
     * With h5 true the path is an H5 page under the V3 address's H5 folder.
     */
    public static String getV3AddressURL(boolean h5, String path) {
        if (h5) {
            if (path == null) {
                path = "";
            }
            return getV3AddressURL(H5_ROOT + (path.startsWith("/") ? path : "/" + path));
        }
        return getV3AddressURL(path);
    }

    /**
     * The protocol of the V3 address: "http://" or "https://".
     */
    public static String getProtocol() {
        String base = MySoftDataManager.getInstance().getMySoftCloudUrl();
        if (base != null && base.toLowerCase().startsWith("http://")) {
            return "http://";
        }
        return "https://";
    }
}
