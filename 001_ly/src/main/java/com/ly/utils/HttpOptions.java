package com.ly.utils;

/**
 * HttpClient timeouts, in seconds.
 */
public class HttpOptions {
    /**
     * A 1 s read timeout makes the test's 2 s /slow reply come back as code 0.
     */
    public long connectTimeout = 10;
    public long readTimeout = 10;
    public long writeTimeout = 10;
}
