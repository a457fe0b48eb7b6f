/*
 * Stages an ad item passes through from creation to closing.
 */
package com.ly.child.ads;

public enum AdStatus {
    Inited,
    Loading,
    LoadSuccess,
    LoadFail,
    Showing,
    ShowSuccess,
    ShowFail,
    Closing,
    Closed
}
