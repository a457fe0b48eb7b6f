// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: told when the mediation settings have arrived.
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {
    void configLoad();
}
