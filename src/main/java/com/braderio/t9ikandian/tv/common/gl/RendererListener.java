/*
 * Receives GL failure messages from GlRenderer on the GL thread.
 */
package com.braderio.t9ikandian.tv.common.gl;

public interface RendererListener {

    void showError(String msg);
}
