/*
 * Bridges the native game code and the DGC game center. Native code calls the static methods to
 * log in, pay, share or read session data, and each result goes back through clientCallback as a
 * callback name plus a JSON string. Login and payment screens are opened by posting a message to
 * the handler that InitClient builds, so InitClient has to run first and FSActivity.m_Instance
 * must already be set. The login listener fills the static game, user and session ids, and
 * openPayment stores the payment id that the handler and the payment delegate use.
 */
package com.zeus.FS;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.pushmessage.NotificationService;
import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.payment.PayableProduct;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.payment.PaymentDelegate;
import com.talvetro.gamecenter.payment.PaymentError;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWyxClient {
	// JNI
	static native void init();
	static native void clientCallback(String callBackName, String callBackData);
	static native void triggerTest();
	static native String getUserId();
	static native String getServerURL();
	static native String confirmPaymentSuccess(String pay_id);
	
	// SinaWyxClient
	public static void InitClient() 
	{
		init();
		
		// A Handler created here binds to the calling thread's looper. When called from
		// FSActivity.onCreate that is the main thread, so the login and charge views are shown on
		// the UI thread whatever thread posts the message.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						Log.i("MOLOG", "login thread : " + Thread.currentThread().getId());
						DGC.showLoginView(FSActivity.m_Instance, "", mLoginListener);
						break;
					case 1:
						Log.i("MOLOG", "pay thread : " + Thread.currentThread().getId());
						PaymentAPI.getInstance(FSActivity.m_Instance).setDelegate(mPaymentDelegate);
						PaymentAPI.getInstance(FSActivity.m_Instance).closeChargeViewAfterPuchase(true);
						// The charge view gets the stored id as "paymentid=" followed by the id,
						// and the second argument is always the string "1".
						PaymentAPI.getInstance(FSActivity.m_Instance).showChargeView("paymentid="+mPaymentID, Integer.toString(1));
						break;
					default:
						break;
				}
			}
		};
	}
	public static String GetChannelTag()
	{
		return null;
	}
	public static String GetPushMessageID()
	{
		// Returns an empty string while no NotificationService instance exists, and otherwise its
		// XMPP user name.
		return NotificationService.mInstance == null? "":
	    NotificationService.mInstance.getXmppManager().getUsername();
	}
	static private String mGameID = null;
	static private String mUserID = null;
	static private String mSessionID = null;
	static private String mPaymentID = null;
	
	// Login
	private static Handler mHandler = null;
	private static final int HANDLER_MESSAGE_ID_LOGIN = 1;
	private static final int HANDLER_MESSAGE_ID_OPENPAYMENTVIEW = 3;
	
	public static void openLoginWebView() 
	{
		// Message 0 is the login case in the handler; a delay of 0 only queues it.
		mHandler.sendEmptyMessageDelayed(0, 0);
	}
	
	public static DGC.LoginListener mLoginListener = new DGC.LoginListener() {
		private static final int USER_CANCEL = 1;
		private static final int USER_SWITCH_ACCOUNT = 2;
		private static final int USER_LOGOUT = 3;
		@Override
		public void onLoginSucceeded(String userName, String gameID, String userID, String sessionID) {
			
			// The ids are stored before native code is notified, so its callback can read them
			// through getCurrentUserId, GetGameID and getSessionKey.
			mGameID = gameID;
			mUserID = userID;
			mSessionID = sessionID;
			JSONObject loginJson = new JSONObject();
			try {
				loginJson.put("result", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			clientCallback("openLoginWebView", loginJson.toString());
		}
		
		@Override
		public void onLoginCanceled() {
			Toast.makeText(FSActivity.m_Instance, "用户未登录", Toast.LENGTH_SHORT).show();
			JSONObject loginJson = new JSONObject();
			try {
				loginJson.put("result", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			clientCallback("openLoginWebView", loginJson.toString());
		}

		public void onCallBack(int scenes) {
			// Only scene 1 is handled, as a cancel; switch-account (2) and logout (3) do nothing
			// here.
			if (scenes == USER_CANCEL) {
				onLoginCanceled();
			}
		}
	};
	
	public static void openPayment(String payment_id, String show_url)
	{
		// Stored before message 1 is posted, since the handler reads mPaymentID when it runs.
		mPaymentID = payment_id;
		mHandler.sendEmptyMessageDelayed(1, 0);
	}
	
	// Login common
	public static String getSessionKey()
	{
		return mSessionID;
	}
	
	public static void clearSessionKey()
	{
		// Only the session id is cleared; the user and game ids keep their last values.
		mSessionID = null;
		DGC.logout();
	}
	
	public static String getCurrentUserId()
	{
		return mUserID;
	}
	
	public static String GetGameID() {
		return mGameID;
	}

	public static void openPlatform()
	{
		DGC.showDashboard();
	}
	
	// Share
	public static void sendFeed(String content, String image_fullpath, int secrets)
	{
		InputStream in_stream = null;
		// Backslashes become forward slashes for the local-file check, while the http/https test
		// uses the original path in lower case.
		String filename = image_fullpath.replaceAll("\\\\", "/");
		
		try {
			if(image_fullpath.toLowerCase().startsWith("http://") || image_fullpath.toLowerCase().startsWith("https://"))
			{
				URL url = new URL( image_fullpath );
				in_stream = url.openStream();
			}
			else if(filename.startsWith("/"))
			{
				in_stream =  new FileInputStream(filename);
			}
			else
			{
				// A relative path counts as missing and takes the same error callback as a failed
				// read.
				throw new FileNotFoundException(filename);
			}

			byte[] buffer = new byte[1024];
			int count;
			ByteArrayOutputStream out_str = new ByteArrayOutputStream();
			// Copies the stream in 1024-byte chunks until read returns -1.
			while(true)
			{
				count = in_stream.read(buffer, 0, buffer.length);
				if(-1 == count)
				{
					break;
				}
				else
				{
					out_str.write(buffer, 0, count);
				}
			}
			final byte[] data = out_str.toByteArray();
			
			out_str.close();
			in_stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			if(in_stream != null)
			{
				try {
					in_stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// Error callback
    		JSONObject result = new JSONObject();
    		// Every IOException, including a malformed URL, reports {"error": message} to native
    		// code under the name sendFeed.
    		try {
				result.put("error", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
   		 	SinaWyxClient.clientCallback("sendFeed", result.toString());
		}
	}
	
    /**
     * 消费者最新购买虚拟货币的委托协议
     */
    public static PaymentDelegate mPaymentDelegate = new PaymentDelegate() {
        public void onProductsSynced(List<PayableProduct> availableProducts)
        {
        }

        public void onProductsSyncFailed(PaymentError error)
        {
        }

        public void onProductPurchased(PayableProduct boughtProduct)
        {
        }

        public void onProductPurchaseFailed(PayableProduct product, PaymentError error)
        {
        }

        /**
         * Consume products 
         */
        public void onProductConsumed(PayableProduct consumedProduct)
        {
        }
        public void onProductConsumeFailed(PayableProduct consumedProduct, PaymentError error)
        {
        }
        
        // Drops the first 10 characters of extralInfo, which is the length of the "paymentid="
        // text the charge view was opened with. It then reports the remaining id with result true
        // under openPayment.
        public void onVirtualMoneyBought(String id,
                String orderId, String extralInfo,
                String serverId) {
        	// 去掉前缀
        	String myid = extralInfo.substring(10);

        	JSONObject paylResult = new JSONObject();
    		try {
    			paylResult.put("payment_id", myid);
    			paylResult.put("result", true);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		SinaWyxClient.clientCallback("openPayment", paylResult.toString());
        };
        
        // Handles the id the same way as the success case, but reports result false.
        public void onVirtualMoneyBoughtFailed(String id,
                String orderId, String extralInfo,
                String serverId, String errorDetail) {
	        // 去掉前缀
	    	String myid = extralInfo.substring(10);
	        	
	    	JSONObject paylResult = new JSONObject();
			try {
				paylResult.put("payment_id", myid);
				paylResult.put("result", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SinaWyxClient.clientCallback("openPayment", paylResult.toString());
        };
    };
}
