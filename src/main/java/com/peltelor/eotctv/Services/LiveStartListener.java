package com.peltelor.eotctv.Services;

/**
 * Implementers receive both a numeric server id and a string channel id together in one call.
 */
public interface LiveStartListener {
    void liveStart(int ServerId , String ChannelId);
}
