// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: user segment values, taken without use.
package com.bytedance.msdk.api;

public class UserInfoForSegment {

    public void setGender(String gender) {
    }

    public void setChannel(String channel) {
    }

    public void setSubChannel(String subChannel) {
    }
}
