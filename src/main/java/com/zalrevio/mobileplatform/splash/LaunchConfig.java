package com.zalrevio.mobileplatform.splash;

/**
 * The splash to show: the tenant's or the platform's (YZS), with both configurations as stored.
 */
public class LaunchConfig {

    public enum ConfigFrom {
        TENANT,
        YZS
    }

    private final ConfigFrom from;
    private final TenantConfig tenantConfig;
    private final YzsConfig yzsConfig;

    public LaunchConfig(ConfigFrom from, TenantConfig tenantConfig, YzsConfig yzsConfig) {
        this.from = from;
        this.tenantConfig = tenantConfig;
        this.yzsConfig = yzsConfig;
    }

    public ConfigFrom from() {
        return from;
    }

    /** The tenant's splash, or null when the tenant sets none. */
    public TenantConfig getTenantConfig() {
        return tenantConfig;
    }

    /** The platform's splash, or null when the platform sets none. */
    public YzsConfig getYzsConfig() {
        return yzsConfig;
    }

    /**
     * The tenant's splash: its picture, the page its detail link opens and the tenant's logo.
     */
    public static class TenantConfig {
        private final String pic_url;
        private final String open_url;
        private final String tenant_logo_url;

        public TenantConfig(String pic_url, String open_url, String tenant_logo_url) {
            this.pic_url = pic_url;
            this.open_url = open_url;
            this.tenant_logo_url = tenant_logo_url;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getOpen_url() {
            return open_url;
        }

        public String getTenant_logo_url() {
            return tenant_logo_url;
        }
    }

    /**
     * The platform's splash: its picture, the page its detail link opens and the window it shows
     * in (times in ms; a deadline of 0 or less means none).
     */
    public static class YzsConfig {
        private final String pic_url;
        private final String open_url;
        private final long active_time;
        private final long deadline;

        public YzsConfig(String pic_url, String open_url, long active_time, long deadline) {
            this.pic_url = pic_url;
            this.open_url = open_url;
            this.active_time = active_time;
            this.deadline = deadline;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getOpen_url() {
            return open_url;
        }

        public long getActive_time() {
            return active_time;
        }

        public long getDeadline() {
            return deadline;
        }
    }
}
