/*
 * Stand-in for the Verax NMS host's own HTTP sensor (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.core.sensor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Up when the managed object's host answers an HTTP request.
 */
public class HttpSensor implements Sensor {
    private static final int TIMEOUT = 3000;

    @Override
    public boolean check(Map<String, String> settings) {
        try {
            HttpURLConnection connection = (HttpURLConnection)
                    new URL("http://" + settings.get("host") + "/").openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
