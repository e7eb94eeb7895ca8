/*
 * Declares one callback that hands implementers the selected video's identifier string.
 */
package com.peltelor.eotctv.Services;

public interface OnVideoSelectedListener {
    void onVideoSelected(final String videoId);
}
