// Stand-in for Tencent's HTTP-DNS MSDKDnsResolver: resolves with the system resolver (java.net.InetAddress).
package com.tencent.msdk.dns;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /**
     * The host's IPv4 addresses joined by ";", e.g. "127.0.0.1"; null when the host has none or
     * cannot be resolved. Blocking: call it off the main thread.
     */
    public String getAddrByName(String host) {
        if (host == null || host.length() == 0) {
            return null;
        }
        try {
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    if (ips.length() > 0) {
                        ips.append(';');
                    }
                    ips.append(address.getHostAddress());
                }
            }
            return ips.length() == 0 ? null : ips.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
