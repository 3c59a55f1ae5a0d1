package com.app.dingdong.client.util;

/**
 * Build switch: test server and test customer-service id when true.
 */
public class DDConfig {

    public static final boolean testMode = true;
}
