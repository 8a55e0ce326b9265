/*
 * Stand-in for an ad SDK's configuration: it keeps the app id and channel.
 */
package com.zzadsdk.sdk;

public class ZZAdConfig {
    public final String appId;
    public final String channel;

    private ZZAdConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public static class Builder {
        private String appId;
        private String channel;

        public Builder setAppId(String value) {
            appId = value;
            return this;
        }

        public Builder setChannel(String value) {
            channel = value;
            return this;
        }

        public ZZAdConfig build() {
            return new ZZAdConfig(appId, channel);
        }
    }
}
