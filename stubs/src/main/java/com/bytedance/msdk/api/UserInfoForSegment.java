// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: user segment values (stored only).
package com.bytedance.msdk.api;

public class UserInfoForSegment {
    private String gender;
    private String channel;
    private String subChannel;

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }
}
