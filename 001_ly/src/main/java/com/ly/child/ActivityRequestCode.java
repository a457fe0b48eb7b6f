/*
 * Holds one shared activity request code, named for permission requests.
 */
package com.ly.child;

public class ActivityRequestCode {
    public static final int REQUEST_PERMISSIONS_CODE = 10001;
}
