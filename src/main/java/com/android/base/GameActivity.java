/*
 * Hosts a game in an Activity that owns a lazily created GameView and forwards each lifecycle
 * callback to an ActivityDelegate. onCreate builds that delegate with the view from getClientView,
 * which also fills the view field that onPause and onResume use afterwards. Subclasses must supply
 * exitApp. LoadLib loads the native game library, preferring a copy placed in the app's data
 * directory.
 */
package com.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;

import com.android.base.tools.ActivityDelegate;

import java.io.File;

public abstract class GameActivity extends Activity {

    public GameView          view = null;
    private ActivityDelegate activityDelegate = null;

    @Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // getClientView is called here so the view exists before onPause and onResume dereference
        // it.
        activityDelegate = new ActivityDelegate(this, (GLSurfaceView)this.getClientView());
        activityDelegate.onCreate(savedInstanceState);
	}

    @Override
    public void onBackPressed(){
        activityDelegate.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityDelegate.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityDelegate.onPause();
        view.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityDelegate.onResume();
        view.onResume();
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        activityDelegate.onWindowFocusChanged(hasFocus);
    }

    public abstract void exitApp();

    /**
     * Creates the GameView on the first call and returns that same instance on every later call.
     */
    protected View getClientView(){
        if(view == null)
            view = new GameView(this);
        return view;
    }

	/**
	 * Loads libgame.so from the data directory when that file exists; otherwise loads the library
	 * named "game" through System.loadLibrary.
	 */
	public static void LoadLib(final Context ctx) {
		final ApplicationInfo ai = ctx.getApplicationInfo();
		final String libPath = ai.dataDir + "/libgame.so";
		if (new File(libPath).exists()) {
			System.load(libPath);
		}
		else {
			System.loadLibrary("game");
	    }
    }
}
