/*
 * A GLSurfaceView renderer that clears every frame and reports to its listener when the GL context
 * returns no renderer string.
 */
package com.braderio.t9ikandian.tv.common.gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Checks that OpenGL works: a surface without a GL renderer string is reported to the listener.
 */
public class GlRenderer implements GLSurfaceView.Renderer {
    private RendererListener listener;

    public void setListener(RendererListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // All three callbacks run on the GL thread, so showError is called there rather than on
        // the main thread.
        String renderer = gl.glGetString(GL10.GL_RENDERER);
        // With no listener the failure goes unreported, so set the listener before the surface is
        // created.
        if (renderer == null && listener != null) {
            listener.showError("OpenGL不可用");
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
}
