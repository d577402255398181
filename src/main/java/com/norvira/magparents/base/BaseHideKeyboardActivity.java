/*
 * On each ACTION_DOWN the activity itself receives, asks TDeviceUtil whether the touch should
 * dismiss the keyboard of the focused view and hides it if so; the event then continues to normal
 * handling.
 */
package com.norvira.magparents.base;

import android.view.MotionEvent;
import android.view.View;

import com.norvira.magparents.utils.TDeviceUtil;

public abstract class BaseHideKeyboardActivity extends  BaseActivity{
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (TDeviceUtil.isShouldHideKeyboard(v, ev)){
                TDeviceUtil.hideSoftKeyboard(v);
            }
        }
        return super.onTouchEvent(ev);
    }

}
