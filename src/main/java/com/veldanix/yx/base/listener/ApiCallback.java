package com.veldanix.yx.base.listener;

/** Same as model.listener.ApiCallback (the name AccountApi takes). */
public interface ApiCallback<T> extends com.veldanix.yx.model.listener.ApiCallback<T> {
}
