// Stand-in for the header type of the TwinklingRefreshLayout library (not served by any
// registry): the view that TwinklingRefreshLayout shows above its content while it is pulled.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {

    /** The view placed in the header area. */
    View getView();

    /** Called while pulling; fraction is the pulled distance over the refresh distance. */
    void onPullingDown(float fraction);

    /** Called when a release past the refresh distance starts a refresh. */
    void startAnim();

    /** Called when the refresh is finished or a pull is let go too early. */
    void onFinish();
}
