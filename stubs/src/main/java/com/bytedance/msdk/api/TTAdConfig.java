// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: init settings; only the app id is read back.
package com.bytedance.msdk.api;

public class TTAdConfig {
    private String appId;
    private String appName;
    private boolean adnTest;
    private boolean panglePaid;
    private boolean debugLog;
    private boolean pangleTextureView;
    private int pangleTitleBarTheme;
    private boolean pangleShowNotify;
    private boolean pangleShowPageWhenScreenLock;
    private int[] pangleDirectDownloadNetworkType;
    private boolean pangleClearTaskReset;
    private UserInfoForSegment userInfoForSegment;

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder openAdnTest(boolean open) {
            config.adnTest = open;
            return this;
        }

        public Builder isPanglePaid(boolean paid) {
            config.panglePaid = paid;
            return this;
        }

        public Builder openDebugLog(boolean open) {
            config.debugLog = open;
            return this;
        }

        public Builder usePangleTextureView(boolean use) {
            config.pangleTextureView = use;
            return this;
        }

        public Builder setPangleTitleBarTheme(int theme) {
            config.pangleTitleBarTheme = theme;
            return this;
        }

        public Builder allowPangleShowNotify(boolean allow) {
            config.pangleShowNotify = allow;
            return this;
        }

        public Builder allowPangleShowPageWhenScreenLock(boolean allow) {
            config.pangleShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder setPangleDirectDownloadNetworkType(int... types) {
            config.pangleDirectDownloadNetworkType = types;
            return this;
        }

        public Builder needPangleClearTaskReset() {
            config.pangleClearTaskReset = true;
            return this;
        }

        public Builder setUserInfoForSegment(UserInfoForSegment info) {
            config.userInfoForSegment = info;
            return this;
        }

        public TTAdConfig build() {
            TTAdConfig built = new TTAdConfig();
            built.appId = config.appId;
            built.appName = config.appName;
            built.adnTest = config.adnTest;
            built.panglePaid = config.panglePaid;
            built.debugLog = config.debugLog;
            built.pangleTextureView = config.pangleTextureView;
            built.pangleTitleBarTheme = config.pangleTitleBarTheme;
            built.pangleShowNotify = config.pangleShowNotify;
            built.pangleShowPageWhenScreenLock = config.pangleShowPageWhenScreenLock;
            built.pangleDirectDownloadNetworkType = config.pangleDirectDownloadNetworkType;
            built.pangleClearTaskReset = config.pangleClearTaskReset;
            built.userInfoForSegment = config.userInfoForSegment;
            return built;
        }
    }
}
