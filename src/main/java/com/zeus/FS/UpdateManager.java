/*
 * Decides at startup whether to replace the game's native library. checkUpdateInfo shows a waiting
 * dialog and fetches a version file on a worker thread. The result is compared with the saved
 * version file in the app data directory, or with the package versionName when none is saved.
 * Worker threads only post state codes to mHandler, which moves through the dialogs: prompt,
 * download with progress, then saving the version tag. The no-update, failed-check,
 * finished-download and failed-download paths end in STATE_START_GAME, which runs modifyGameSoFile
 * and then SplashActivity.StartGame.
 */
package com.zeus.FS;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import com.talvetro.lib.parser.Parser;

public class UpdateManager {

	private static final String updateUrl = "http://app1.update-server.example/android_lib_update/ledou";
	private static final String ver_file = "ver";
	private static final String lib_file = "libgame.so"; 
	
	private Dialog noticeDialog;
	private Dialog downloadDialog;
	private Thread checkThread;
	private Thread downLoadThread;
	
	private String updateMsg = "游戏版本过期,请下载最新的客户端!";
	private String checkUpdateMsg = "检测数据更新中,请稍候...";
	
	private ProgressBar mProgress;
	
	private static final int STATE_DOWNLOADING = 1;
	private static final int STATE_DOWNLOADED = 2;
	private static final int STATE_CANCEL = 3; 
	private static final int STATE_START_GAME = 4;
	private static final int STATE_START_UPDATE = 5;
	
	private int progress;
	
	private String localVersion = null;
	private String remoteVersion = null;
	
	/**
	 * Static, so each new UpdateManager replaces the context that every instance uses.
	 */
	private static Context mContext;
	/**
	 * Set by the download dialog's cancel button on the UI thread and polled by the download
	 * thread after each chunk.
	 */
	private boolean interceptFlag = false;
	
    public UpdateManager( Context context )
    { 
    	mContext = context;
    }
    
    public void checkUpdateInfo()
    { 
    	// The wait dialog has no buttons and cannot be cancelled; the check thread dismisses it.
    	showNoticeDialog( false );
    	checkThread = new Thread( mCheckUpdateRunnable );
    	checkThread.start();
    }

    
    private void showNoticeDialog( boolean update )
    {
    	if( update )
    	{	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	        builder.setTitle("软件版本更新");
	        builder.setMessage( updateMsg );
	        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	                dialog.dismiss();  	          	  	          	  
	                showDownloadDialog();              
	            }  
	        });         
	        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {          
	            @Override            
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                // Quitting closes the splash activity, so StartGame is never reached.
	                SplashActivity.m_instance.finish();
	            }        
	        });
	        noticeDialog = builder.create();
	        noticeDialog.show();
	        
	        noticeDialog.setCancelable(false);
	        noticeDialog.setCanceledOnTouchOutside(false);
    	}
    	else
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	        builder.setTitle("检查更新");
	        builder.setMessage( checkUpdateMsg );
	        
	        noticeDialog = builder.create();
	        noticeDialog.show();
	        
	        noticeDialog.setCancelable(false);
	        noticeDialog.setCanceledOnTouchOutside(false);
    	}
    }

    /**
     * Created with the object, so it delivers messages on the thread that constructed
     * UpdateManager, the splash activity's main thread, where dialogs and the progress bar can be
     * touched.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // STATE_DOWNLOADING arrives once per chunk read, so the bar follows the data as it
            // comes in.
            switch(msg.what)
            {
            	case STATE_DOWNLOADING:
            		mProgress.setProgress( progress );
            		break;
            	case STATE_CANCEL:
            		downloadDialog.dismiss();
            		SplashActivity.m_instance.finish();
            		break;
            	case STATE_DOWNLOADED:
            		downloadDialog.dismiss();
            		
            		// The version tag is saved before STATE_START_GAME, so modifyGameSoFile
            		// compares the package version with the version just downloaded.
            		saveVersionTag();
            		this.sendEmptyMessage(STATE_START_GAME);
                    break;
                case STATE_START_GAME:
            		modifyGameSoFile();
                	SplashActivity.m_instance.StartGame();
                	break;
                case STATE_START_UPDATE:
                	showNoticeDialog( true );
                	break;
                default:
                    break;
            }
        }        
    };
    
    private Runnable mCheckUpdateRunnable = new Runnable()
    {
        public void run() 
        {             
        	try 
            {          
        		boolean update = false;
        		
        		String remotePath = updateUrl + "/" + ver_file;
        		
        		URL url = new URL( remotePath );     		
        		HttpURLConnection conn = (HttpURLConnection) url.openConnection();     	   		
        		// The 15-second connect and read limits bound how long the wait dialog stays up.
        		conn.setConnectTimeout(15 * 1000);
        		conn.setReadTimeout(15 * 1000);
        		conn.connect();
        		
        		InputStream is = conn.getInputStream();
        		byte[] buf = Parser.readAll(is);
        		is.close();
        		
        		// The body is decoded with the platform default charset.
        		remoteVersion = new String( buf );
        		buf = null;
        		
        		// check remote version
        		boolean remoteVersionFlag = true;
        		// The remote version is everything after the first "fsrver=", so a body of
        		// "fsrver=1.2.3" gives "1.2.3". Without the marker, no update is offered.
        		int verStrIndex = remoteVersion.indexOf("fsrver=");
        		if( verStrIndex == -1 )
        		{
        			// ERROR
        			remoteVersionFlag = false;
        		}
        		else
        		{
        			remoteVersion = remoteVersion.substring(verStrIndex + "fsrver=".length());
        		}
        		
        		// compare two versions
        		if( remoteVersionFlag )
        		{
        			// got remote version, if local version is newer than remote version
        			// no so update.
        			ApplicationInfo ai = mContext.getApplicationInfo();
        			// A saved version file, written after an earlier download, takes precedence
        			// over the package versionName.
        			File localVersionFile = new File(ai.dataDir + "/" + ver_file);
        			if( localVersionFile.exists() )
        			{
        				FileInputStream fis = new FileInputStream(localVersionFile);
        				buf = new byte[fis.available()];
                		fis.read(buf);
                		fis.close();
                		
                		localVersion = new String(buf);
                		buf = null;
        			}
        			else
        			{
        				// check package version
        				PackageManager pm = mContext.getPackageManager();
						try 
						{
							PackageInfo pinfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
							localVersion = pinfo.versionName;
						} 
						catch (PackageManager.NameNotFoundException e) 
						{
							e.printStackTrace();
						}
        			}

        			// An update is offered only when the remote version is strictly newer; equal
        			// or older versions start the game.
        			if( compareVersion(localVersion, remoteVersion) < 0 )
        			{
        				update = true;
        			}
        		}  
        		
        		// close the notice dialog
        		noticeDialog.dismiss();
        		
        		if( update )
        			mHandler.sendEmptyMessage(STATE_START_UPDATE);
        		else
        			mHandler.sendEmptyMessage(STATE_START_GAME);
            } 
        	catch (Exception e) 
            {
        		// Any failure in the network, parsing or version steps dismisses the wait dialog
        		// and starts the game without updating.
        		noticeDialog.dismiss();
        		mHandler.sendEmptyMessage(STATE_START_GAME);
                e.printStackTrace();           
            }
         }
    };
    
    private void showDownloadDialog()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);       
    	builder.setTitle("软件版本更新");    	        
    	View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
    	mProgress = (ProgressBar)v.findViewById(R.id.progress);    	        
    	builder.setView(v);     
    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {         
    		@Override         
    		public void onClick(DialogInterface dialog, int which) { 
    			dialog.dismiss();                        
    			interceptFlag = true;       
    		}         
    	});         	
    	downloadDialog = builder.create();        
    	downloadDialog.show();         
    	downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
    	// The download begins as soon as the progress dialog is shown.
    	downloadLib();
    }

    private Runnable mDownloadLibRunnable = new Runnable() 
    { 
    	public void run() 
    	{         
    		File libFile = null;
    		try 
    		{             
    			String remotePath = updateUrl + "/" + lib_file;
    			
    			URL url = new URL( remotePath );             
    			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    			conn.connect();             
    			int length = conn.getContentLength();             
    			InputStream is = conn.getInputStream();            
    			ApplicationInfo ai = mContext.getApplicationInfo();
    			
    			String libPath = ai.dataDir + "/" + lib_file;
    			
    			libFile = new File( libPath );            
    			FileOutputStream fos = new FileOutputStream(libFile);             
    			int count = 0;
    			byte[] buf = new byte[1024];             
    			
    			while (true) 
    			{                 
    				int numread = is.read(buf);                 
    				count += numread;                 
    				// Percent of the reported content length; for example, 512000 of 1024000 bytes
    				// gives 50. The handler copies it to the progress bar.
    				progress = (int) (((float) count / length) * 100);                 
    				//下载进度                  
    				mHandler.sendEmptyMessage(STATE_DOWNLOADING);                 
    				// A read of 0 or -1 ends the loop and reports completion.
    				if (numread <= 0) 
    				{                      
    					// 下载完成                      
    					mHandler.sendEmptyMessage(STATE_DOWNLOADED);                     
    					break;                 
    				}
    				
    				fos.write(buf, 0, numread);   
    				
    				// Checked after the chunk is written, so a cancel stops at the next chunk
    				// boundary.
    				if( interceptFlag )
    				{
    					break;
    				}
    			}
    			
    			fos.close();             
    			is.close();      
    			
    			if( interceptFlag )
    			{
    				// A cancelled download leaves no partial library, and STATE_CANCEL then closes
    				// the splash activity.
    				libFile.delete();
    				mHandler.sendEmptyMessage(STATE_CANCEL);
    			}
    		}        
    		catch (MalformedURLException e) 
    		{                 
    			e.printStackTrace();             
    		}   
    		catch (IOException e)
    		{                 
    			e.printStackTrace();             
    			// drop the partial library and start the game with the one it has
    			if( libFile != null )
    			{
    				// An IO failure also removes the partial file and starts the game without the
    				// new library.
    				libFile.delete();
    			}
    			downloadDialog.dismiss();
    			mHandler.sendEmptyMessage(STATE_START_GAME);
    		}
    	} 
    };
    
    private void downloadLib() 
    {  
    	downLoadThread = new Thread(mDownloadLibRunnable);     
    	downLoadThread.start(); 
    }
    
    // save version tag
    private void saveVersionTag()
    {
    	try
    	{
    		ApplicationInfo ai = mContext.getApplicationInfo();
    		File f = new File(ai.dataDir + "/" + ver_file);
			FileOutputStream fos = new FileOutputStream(f);
			// Writes remoteVersion's bytes as they are, with no separator or newline added.
			byte[] buf = remoteVersion.getBytes();
			fos.write(buf);
			fos.flush();
			fos.close();
    	}
		catch (Exception e) 
		{
			e.printStackTrace();           
		}
    }
    
    // delete the downloaded so and version file if the package version is newer
    private void modifyGameSoFile()
    {
    	boolean flag = false;
    	String dataPath = mContext.getApplicationInfo().dataDir;
    	
    	try 
    	{
    		// get java version;
			PackageInfo pi = mContext.getPackageManager().getPackageInfo( mContext.getPackageName(), 0);
			String packageVersion = pi.versionName;
			String localSoVersion = null;

			// get version file
			File  localversionFile = new File(dataPath + "/" + ver_file);
			if( localversionFile.exists() )
			{
				FileInputStream fis = new FileInputStream(localversionFile);
				byte buf[] = new byte[fis.available()];
				fis.read(buf);
				fis.close();
				
				localSoVersion = new String(buf);
			}
			
			if( localSoVersion != null )
			{
				// Deletes only when the installed package is newer than the saved download, such
				// as package 2.1 against saved 2.0; equal versions keep both files.
				if( compareVersion(packageVersion, localSoVersion) > 0 )
				{
					flag = true;
				}
				
				if( flag )
				{
					File f = new File(dataPath + "/" + lib_file);
					if(f.exists())
					{
						f.delete();
					}
					// Removing the version file as well makes the next check compare against the
					// package versionName.
					localversionFile.delete();
				}
			}
		}
    	catch (PackageManager.NameNotFoundException e) 
    	{
			e.printStackTrace();
		}
    	catch (FileNotFoundException e) 
    	{
			e.printStackTrace();
		}
    	catch (IOException e) 
    	{
			e.printStackTrace();
		}
    	
    }
    
    // compare versions part by part, numbers as numbers, so that 1.10 comes after 1.9
    private static int compareVersion(String a, String b)
    {
    	// Splits on dots, and a side with fewer parts is padded with "0", so "1.2" equals "1.2.0".
    	String[] x = a.split("\\."), y = b.split("\\.");
    	for( int i = 0; i < Math.max(x.length, y.length); i++ )
    	{
    		String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
    		// Parts of up to 9 digits compare as numbers ("10" - "9" = 1, so 1.10 is newer than
    		// 1.9), and any other part compares as text. Callers use only the sign of the result,
    		// not its size.
    		int c = p.matches("\\d{1,9}") && q.matches("\\d{1,9}") ? Integer.parseInt(p) - Integer.parseInt(q) : p.compareTo(q);
    		if( c != 0 )
    		{
    			return c;
    		}
    	}
    	return 0;
    }
}
