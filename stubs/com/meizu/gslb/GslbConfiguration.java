// Stands in for the phone maker's GSLB (server selection) SDK: the settings a request asks for; nothing reads them,
// as no GSLB service is rebuilt and requests go to their hosts as written.
package com.meizu.gslb;

public class GslbConfiguration {
    public final boolean retryEnable;
    public final int maxRetryCount;
    public final boolean gslbEnable;
    public final long timeoutForUsage;

    private GslbConfiguration(Builder b) {
        retryEnable = b.retryEnable;
        maxRetryCount = b.maxRetryCount;
        gslbEnable = b.gslbEnable;
        timeoutForUsage = b.timeoutForUsage;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean retryEnable;
        private int maxRetryCount;
        private boolean gslbEnable;
        private long timeoutForUsage;

        public Builder retryEnable(boolean enable) {
            retryEnable = enable;
            return this;
        }

        public Builder maxRetryCount(int count) {
            maxRetryCount = count;
            return this;
        }

        public Builder gslbEnable(boolean enable) {
            gslbEnable = enable;
            return this;
        }

        public Builder timeoutForUsage(long timeout) {
            timeoutForUsage = timeout;
            return this;
        }

        public GslbConfiguration build() {
            return new GslbConfiguration(this);
        }
    }
}
