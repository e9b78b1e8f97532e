/*
 * An event passed to observers, carrying an identifier and the Context it came from.
 */
package com.velvonex.core.server.observer;

import android.content.Context;

/**
 * 分析事件：事件名或生命周期编号（501 onCreate、502 onPause、503 onResume）
 */
public class EventMessage {

    /**
     * Typed Object so it can hold either an event name string or a lifecycle number such as 502.
     */
    private final Object mWhat;
    private final Context mContext;

    public EventMessage(Object what, Context context) {
        mWhat = what;
        mContext = context;
    }

    public Object getWhat() {
        return mWhat;
    }

    public Context getContext() {
        return mContext;
    }
}
