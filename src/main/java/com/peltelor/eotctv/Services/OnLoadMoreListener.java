/*
 * Declares a single no-argument callback, with no result, for load-more events.
 */
package com.peltelor.eotctv.Services;

public interface OnLoadMoreListener {
    void onLoadMore();
}
