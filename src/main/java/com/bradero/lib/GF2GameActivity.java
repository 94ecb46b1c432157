/*
 * Builds a GLSurfaceView in onCreate, sets it as the content, and forwards the activity's resume
 * and pause to it, so its rendering thread stops and starts with the activity. The surface-size
 * and per-frame callbacks are empty; only surface creation reaches the base class.
 */
package com.bradero.lib;

import android.opengl.GLSurfaceView;
import android.os.Bundle;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the game's GL surface. The activity is its renderer: it reports the new surface to
 * rendererInitialized; the native engine does the drawing.
 */
public class GF2GameActivity extends GF2BaseActivity implements GLSurfaceView.Renderer {
    protected GLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        glSurfaceView = new GLSurfaceView(this);
        // setRenderer starts the view's rendering thread and may be called only once per view.
        glSurfaceView.setRenderer(this);
        setContentView(glSurfaceView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        glSurfaceView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        glSurfaceView.onPause();
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // This runs on the rendering thread, not the UI thread. It runs again whenever the GL
        // context is recreated, as after a pause.
        rendererInitialized(gl);
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }


    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
