// Stand-in for MaterialRefreshListener of the MaterialRefreshLayout library (not served by any
// registry): what MaterialRefreshLayout calls when a pull-down asks for new data.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);
}
