/*
 * Shows the splash layout and starts the UpdateManager check. When the check or download is done,
 * UpdateManager calls StartGame, which opens FSActivity after SPLASH_DELAY_TIME (3000 ms) and
 * finishes the splash.
 */
package com.zeus.FS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity
{
	Timer timer;
	static final int SPLASH_DELAY_TIME= 3000;
	public static SplashActivity m_instance = null;
	UpdateManager updateManager;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        m_instance = this;
        
        setContentView( R.layout.splash);

        bGameStart = false;
        checkUpdate();
    }

    private boolean bGameStart = false;
    
	public void StartGame()
	{
		// bGameStart makes only the first call schedule the launch; repeat calls do nothing.
		if(bGameStart == false)
		{
	        timer=new Timer();
	        timer.schedule(new TimerTask(){
				public void run() 
	        	{
					Intent intent = new Intent();
					intent.setClass(SplashActivity.this, FSActivity.class);
					
					SplashActivity.this.startActivity(intent);
					SplashActivity.this.finish();
				}
	        }, SPLASH_DELAY_TIME);
	        // The scheduled task still runs on the Timer's own thread; only the field is cleared.
	        timer = null;

	        bGameStart = true;
		}
	}
	
	
	public void checkUpdate()
	{
		updateManager = new UpdateManager( this );
		updateManager.checkUpdateInfo();
	}
	
	public boolean isSupportVideo()
	{
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		// Either dimension is enough: 480x320 passes on width, while 320x480 fails both tests.
		if( metric.widthPixels >= 480 ||  metric.heightPixels >= 800 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
