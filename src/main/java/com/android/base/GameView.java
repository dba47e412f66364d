/*
 * GL surface view that acts as its own renderer and passes every render callback and touch event
 * to one GLSurfaceViewDelegate.
 */
package com.android.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.android.base.tools.GLSurfaceViewDelegate;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer {
	
	GLSurfaceViewDelegate delegate = null;

	public GameView(Context context) {
		super(context);
        // The delegate is created around this view before initView configures it with the
        // constructor's context.
        delegate = new GLSurfaceViewDelegate(this);
        delegate.initView(context, 5, 6, 5, 0, 8, 0);
	}

    @Override
    public void onDrawFrame(GL10 gl) {
        delegate.onDrawFrame(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        delegate.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        delegate.onSurfaceCreated(gl, config);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// The delegate's result decides whether the touch event counts as consumed.
    	return delegate.onTouchEvent(event);
    }
}
