package com.android.base.tools;

import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.android.base.GameActivity;
import com.android.base.jni.file.JniFile;
import com.android.base.jni.input.JniInput;
import com.android.base.jni.sound.JniSound;

/**
 * Loads the engine and carries the activity lifecycle to it and to the sound. Pause, resume, focus
 * and back are queued on the GL thread, where the engine runs; destroy runs at once, since the GL
 * thread ends with the view.
 */
public class ActivityDelegate {

	private final GameActivity activity;
	private final GLSurfaceView view;

	static native void nativePause();

	static native void nativeResume();

	static native void nativeBackPressed();

	static native void nativeFocusChanged(boolean hasFocus);

	static native void nativeDestroy();

	public ActivityDelegate(GameActivity activity, GLSurfaceView view) {
		this.activity = activity;
		this.view = view;
	}

	/**
	 * The library is loaded first: every init below ends in a native call.
	 */
	public void onCreate(Bundle savedInstanceState) {
		GameActivity.LoadLib(activity);
		try {
			JniFile.init(activity);
			JniSound.init(activity);
			JniInput.init(activity);
		} catch (Exception e) {
			throw new RuntimeException("engine init failed", e);
		}
	}

	public void onBackPressed() {
		view.queueEvent(new Runnable() {
			public void run() {
				nativeBackPressed();
			}
		});
	}

	public void onDestroy() {
		nativeDestroy();
		JniSound.uninit();
	}

	public void onPause() {
		JniSound.pauseAll();
		view.queueEvent(new Runnable() {
			public void run() {
				nativePause();
			}
		});
	}

	public void onResume() {
		JniSound.resumeAll();
		view.queueEvent(new Runnable() {
			public void run() {
				nativeResume();
			}
		});
	}

	public void onWindowFocusChanged(final boolean hasFocus) {
		view.queueEvent(new Runnable() {
			public void run() {
				nativeFocusChanged(hasFocus);
			}
		});
	}
}
