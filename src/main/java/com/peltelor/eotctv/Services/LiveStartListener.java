package com.peltelor.eotctv.Services;

/**
 * Implementers receive the live row's view type (which player opens it) and its stream URL.
 */
public interface LiveStartListener {
    void liveStart(int liveID , String liveUrl);
}
