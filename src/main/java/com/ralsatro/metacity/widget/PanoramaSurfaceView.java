/*
 * OpenGL ES 2.0 surface view whose renderer only sets the viewport to the surface size and clears
 * colour and depth on each frame. Both constructors do the same setup in the same order: debug
 * flags, client version, then renderer; setEGLContextClientVersion must come before setRenderer.
 * Touch events are consumed and have no other effect.
 */
package com.ralsatro.metacity.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoramaSurfaceView extends GLSurfaceView {
    PanoramaRenderer renderer;

    public PanoramaSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes GLSurfaceView check for GL errors after each call and log every GL call.
        setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
        setEGLContextClientVersion(2);
        renderer = new PanoramaRenderer();
        setRenderer(renderer);
    }

    public PanoramaSurfaceView(Context context) {
        super(context);
        setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
        setEGLContextClientVersion(2);
        renderer = new PanoramaRenderer();
        setRenderer(renderer);
    }

    // Touches are consumed; the queued task does nothing on the GL thread.
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
            }
        });
        return true;
    }

    class PanoramaRenderer implements Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Runs on the GL thread whenever the surface size changes, so the clear always covers
            // the whole surface.
            gl.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        }
    }
}
