package com.android.base.tools;

import android.content.Context;

/**
 * The engine's GL surface; its Renderer and GL thread come from the platform view.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	public GLSurfaceView(Context context) {
		super(context);
	}
}
