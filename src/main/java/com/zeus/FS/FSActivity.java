/*
 * Hosts the game. Before the base activity is created, it starts the push service. It then records
 * itself in m_Instance, starts the DGC session and the SinaWyxClient bridge, and builds a layout
 * holding the game view plus two image bars. The bars fill the space left above and below the
 * 640x960 design area once that area is scaled to fit the screen. Other classes reach the activity
 * through m_Instance for their platform and exit calls.
 */
package com.zeus.FS;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.base.GameActivity;
import com.android.base.GameView;
import com.android.pushmessage.ServiceManager;
import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;

public class FSActivity extends GameActivity {
	public static final float designWidth = 640.0f;
	public static final float designHeight = 960.0f;
	public static FSActivity m_Instance;
	ViewGroup viewGroup;
	
	private DGCDelegate mCallback = new DGCDelegate() {
	};

	// ----------------------------------------------------------------------

	public native void startAnimation();
	public native void stopAnimation();

	// ----------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		ServiceManager push = new ServiceManager(this);
		push.setNotificationIcon(R.drawable.icon_demo_114);
		// 启动推送服务
		push.startService();
		
		super.onCreate(savedInstanceState);
		
		// Must be set before SinaWyxClient.InitClient, whose handler and login callbacks use
		// FSActivity.m_Instance as their context.
		m_Instance = this;
		
		DGC.initialize(this,
						new DGCSettings("YOUR_APP_ID", "YOUR_CLIENT_SECRET"),
						mCallback);
		// 初始化SinaWyxClient
		SinaWyxClient.InitClient();
		
		// 加载main layout
		viewGroup = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.main, null);
		// 加载游戏view
		viewGroup.addView(getClientView());
		
		// 获得分辨率
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float scaleX = metric.widthPixels / designWidth;
		float scaleY = metric.heightPixels / designHeight;
		// The smaller factor keeps the whole design area on screen. For example, 720x1280 gives
		// scaleX 1.125 and scaleY 1.333, so scale is 1.125.
		float scale = Math.min(scaleX, scaleY);
		
		// 顶部栏的view
		ImageView topBar = new ImageView(this);
		Bitmap topBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.fengshen_title_bar);
		topBar.setImageBitmap(topBitmap);
		topBar.setScaleType(ImageView.ScaleType.FIT_XY);
		// Half the unused height goes to each bar: 1280 - 960*1.125 = 200, and shifting right by
		// one gives 100 pixels. A screen limited by its height instead of its width gives 0.
		int barHeight = ((int)(metric.heightPixels - designHeight * scale)) >> 1;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(metric.widthPixels, barHeight);
		lp.alignWithParent = true;
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topBar.setLayoutParams(lp);
		
		// 底部栏的view
		Bitmap bottomBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.fengshen_title_bar_1);
		ImageView bottomBar = new ImageView(this);
		bottomBar.setImageBitmap(bottomBitmap);
		bottomBar.setScaleType(ImageView.ScaleType.FIT_XY);
		lp = new android.widget.RelativeLayout.LayoutParams(metric.widthPixels, barHeight);
		lp.alignWithParent = true;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomBar.setLayoutParams(lp);
		
		viewGroup.addView(topBar);
		viewGroup.addView(bottomBar);
		setContentView(viewGroup);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DGC.setCurrentActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DGC.endSession();
	}

	@Override
	protected View getClientView() {
		// Created lazily, so the inherited view field is built once and reused on later calls.
		if (view == null) {
			view = new GameView(this);
		}
		return view;
	}
	
	@Override
	public void exitApp()
	{
		// Finishes the instance recorded in onCreate, which is not necessarily the object this is
		// called on.
		m_Instance.finish();
	}
}
