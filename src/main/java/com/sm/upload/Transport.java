package com.sm.upload;

import com.sm.tracker.SmConf;

import java.util.Map;

/**
 * Carries a tracker payload to the server and brings back its answer.
 */
public interface Transport {
    boolean init(SmConf conf);

    byte[] send(byte[] data, Map<String, String> headers) throws Exception;
}
