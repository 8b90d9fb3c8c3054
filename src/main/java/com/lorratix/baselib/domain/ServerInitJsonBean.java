package com.lorratix.baselib.domain;

/** Answer of /initial: the server time (unix seconds) and the feature switches. */
public class ServerInitJsonBean extends BaseResponseData {
    /**
     * Unix seconds as text. Multiply by 1000 before comparing with System.currentTimeMillis.
     */
    private String server_time;
    private InitSwitches switches;

    public String getServer_time() {
        return server_time;
    }

    public InitSwitches getSwitches() {
        return switches;
    }
}
