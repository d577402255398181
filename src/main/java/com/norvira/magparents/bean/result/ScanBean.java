/*
 * Holds a _magnifierid and _magnifiereasemobid pair behind getters and setters, carrying the same
 * two values as QrDeviceInfoBean.
 */
package com.norvira.magparents.bean.result;

import java.io.Serializable;

public class ScanBean implements Serializable {

    /**
     * _magnifierid	魔镜id
     * _magnifiereasemobid	魔镜环信号
     */
    private String _magnifierid;
    /**
     * Together with _magnifierid, the only state; toString prints both.
     */
    private String _magnifiereasemobid;

    /**
     * Argument order is id then easemobid, the reverse of QrDeviceInfoBean's constructor; both are
     * Strings, so swapped arguments still compile.
     */
    public ScanBean(String _magnifierid, String _magnifiereasemobid) {
        this._magnifierid = _magnifierid;
        this._magnifiereasemobid = _magnifiereasemobid;
    }

    public String get_magnifierid() {
        return _magnifierid;
    }

    public void set_magnifierid(String _magnifierid) {
        this._magnifierid = _magnifierid;
    }

    public String get_magnifiereasemobid() {
        return _magnifiereasemobid;
    }

    public void set_magnifiereasemobid(String _magnifiereasemobid) {
        this._magnifiereasemobid = _magnifiereasemobid;
    }

    @Override
    public String toString() {
        return "ScanBean{" +
                "_magnifierid='" + _magnifierid + '\'' +
                ", _magnifiereasemobid='" + _magnifiereasemobid + '\'' +
                '}';
    }
}
