package com.telnelix.pacifica;

/**
 * Callback of AsyncComplex. output is the response body, or null when the request failed;
 * information is the tag the caller gave to AsyncComplex.
 */
public interface AsyncResponse {
    void processFinish(String output, String information);
}
