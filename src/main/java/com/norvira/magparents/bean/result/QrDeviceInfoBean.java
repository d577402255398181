/*
 * Pairs the two ids _magnifiereasemobid and _magnifierid, both set by the sole constructor and
 * then left as public mutable fields.
 */
package com.norvira.magparents.bean.result;

import java.io.Serializable;

public class QrDeviceInfoBean implements Serializable {
    public String _magnifiereasemobid;
    public String _magnifierid;

    public QrDeviceInfoBean(String _magnifiereasemobid, String _magnifierid) {
        this._magnifiereasemobid = _magnifiereasemobid;
        this._magnifierid = _magnifierid;
    }
}
