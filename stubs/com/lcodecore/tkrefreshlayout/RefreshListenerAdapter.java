// Stand-in for RefreshListenerAdapter of the TwinklingRefreshLayout library (not served by any
// registry): the listener that TwinklingRefreshLayout calls when a pull asks for new data.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /** A pull-down was released past the refresh distance. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** A pull-up at the bottom was released past the refresh distance (only with load-more on). */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
