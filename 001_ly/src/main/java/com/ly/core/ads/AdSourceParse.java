package com.ly.core.ads;

import com.ly.core.base.BaseMapParam;

import java.util.HashMap;

/**
 * Reads an ad source request of the native core: agent name, app id and app key.
 */
public class AdSourceParse extends BaseMapParam {

    /**
     * Keys match those AdParamImpl reads for the same values: adAgentName, appId, appKey.
     */
    public AdSourceParse(HashMap<String, Object> param) {
        super(param);
    }

    public String getAdAgentName() {
        return getString("adAgentName");
    }

    public String getAppId() {
        return getString("appId");
    }

    public String getAppKey() {
        return getString("appKey");
    }
}
