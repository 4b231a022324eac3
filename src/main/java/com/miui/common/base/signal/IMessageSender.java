/*
 * Single-method contract for handing an object an android.os.Handler.
 */
package com.miui.common.base.signal;

import android.os.Handler;

public interface IMessageSender {
    void setHandler(Handler handler);
}
