package com.android.base.tools;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Sets up the view's surface and renderer and hands the render and touch callbacks to the engine.
 * Render callbacks already run on the GL thread; touches are queued onto it.
 */
public class GLSurfaceViewDelegate {

	private final GLSurfaceView view;

	static native void nativeInit();

	static native void nativeResize(int width, int height);

	static native void nativeRender();

	static native void nativeTouch(int action, int index, int[] ids, float[] xs, float[] ys);

	public GLSurfaceViewDelegate(GLSurfaceView view) {
		this.view = view;
	}

	/**
	 * The view renders itself, so it must implement GLSurfaceView.Renderer.
	 */
	public void initView(Context context, int red, int green, int blue, int alpha, int depth, int stencil) {
		view.setEGLConfigChooser(red, green, blue, alpha, depth, stencil);
		view.setRenderer((GLSurfaceView.Renderer) view);
	}

	public void onDrawFrame(GL10 gl) {
		nativeRender();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeResize(width, height);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeInit();
	}

	/**
	 * The event is recycled after this call, so its pointers are copied before the touch is queued.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		final int index = event.getActionIndex();
		final int count = event.getPointerCount();
		final int[] ids = new int[count];
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		view.queueEvent(new Runnable() {
			public void run() {
				nativeTouch(action, index, ids, xs, ys);
			}
		});
		return true;
	}
}
