/*
 * Message posted on EventBus: subscribers switch on the int type and may read extra values from
 * the Bundle.
 */
package com.norvira.magparents.bean.eventbus;

import android.os.Bundle;

public class EventMessageBean {
    private int type;
    private Bundle bundle;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
