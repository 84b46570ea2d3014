package com.renmevex.sdk;

/**
 * Options of SocketSDK: connect retry factor, search timeout and app list timeout (seconds).
 */
public class RenmevexSocketOptions {

    private final int connectTimeout;
    private final int searchTimeout;
    private final int getAppListTimeout;

    private RenmevexSocketOptions(Builder builder) {
        connectTimeout = builder.connectTimeout;
        searchTimeout = builder.searchTimeout;
        getAppListTimeout = builder.getAppListTimeout;
    }

    public static RenmevexSocketOptions createDefault() {
        return new Builder().build();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSearchTimeout() {
        return searchTimeout;
    }

    public int getGetAppListTimeout() {
        return getAppListTimeout;
    }

    public static class Builder {
        private int connectTimeout = 3;
        private int searchTimeout = 3;
        private int getAppListTimeout = 8;

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder searchTimeout(int searchTimeout) {
            this.searchTimeout = searchTimeout;
            return this;
        }

        public RenmevexSocketOptions build() {
            return new RenmevexSocketOptions(this);
        }
    }
}
