/*
 * Callback that ServiceHub invokes on the main thread with each posted event object.
 */
package com.braderio.t9ikandian.tv.component.service;

public interface ServiceListener {

    void onEvent(Object data);
}
