/*
 * Full-screen login relay driven by the "loginType" extra. Type 1 starts a LoginActivity in
 * another package for a result, and onActivityResult passes its "extras" map to otherAccountLogin,
 * which calls sdk.loginWithExtras. Type 2 starts the bridge singleton's container activity, parses
 * an authorization code from its result, and getAccessToken and getLoginInfo each run a request on
 * RequestManager.executor and report to a callback. A failed account lookup shows a toast and a
 * retry button, while a successful one stores the player and fetches the login result. Progress
 * and toast helpers post to the main thread when called from another thread.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.config.AppConfig;
import com.talvetro.gamecenter.resource.Account;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.LoginRequests;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestManager;
import com.talvetro.lib.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class AgencyActivity extends Activity {

    private static final String TAG = "AgencyActivity";


    public static final int LOGIN_TYPE_LENOVO = 1;

    public static final int LOGIN_TYPE_QIHOO = 2;

    /**
     * Static and package-visible; a type 2 login is refused in otherAccountLogin while this is
     * empty, so it must be set before that call.
     */
    static String qihooUserId;

    static String qihooUserName;

    private static String loginRedirect;

    /**
     * In the code shown it is written only through setAccessToken; being static, it is shared by
     * every instance of this activity.
     */
    private static String accessToken;

    /**
     * Request code for the social login activity; the other login path uses the literal 101, and
     * onActivityResult dispatches on these two values.
     */
    private static final int REQUEST_LOGIN_TYPE = 2;

    /**
     * 登录方式标识符
     */
    private int loginType = -1;

    private String targetPackage;

    /**
     * Stays -1 when the intent lacks "social_type" and is passed on unchanged as the "type" extra.
     */
    private int socialType;

    RelativeLayout rootLayer;

    DGCInternal sdk;

    DGC.LoginListener loginListener;

    HashMap<String, String> extrasParams;

    RelativeLayout retryLayer;

    RelativeLayout progressLayer;

    String appKey;

    private int pendingState;


    /**
     * Each is built once per activity, so every show or hide call runs or posts the same Runnable
     * object.
     */
    private Runnable hideProgressTask = new HideProgressRunnable(this);

    private Runnable showProgressTask = new ShowLoadingTask(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = DGCInternal.getInstance();
        if (sdk.getContext() == null) {
            // now that we got a process been killed, of course we could close
            // the activity now:
            Log.e(TAG, "process killed");
            finish();
        } else {
            loginListener = sdk.getLoginListener();
            appKey = sdk.getAppKey();
            rootLayer = new RelativeLayout(this);
            rootLayer.setBackgroundColor(Color.WHITE);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(rootLayer, params);
            // A missing extra gives -1, which falls to the default branch, logs and finishes.
            loginType = getIntent().getIntExtra("loginType",-1);
            switch (loginType) {
                case LOGIN_TYPE_LENOVO:
                    initTop();
                    // initData must run before loginLenovo, because startSocialLogin builds its
                    // ComponentName from the targetPackage that initData reads.
                    initData(getIntent());
                    loginLenovo();
                    break;
                case LOGIN_TYPE_QIHOO:
                    QihooMatrixBridge qihooInit = QihooMatrixBridge.getInstance();
                    qihooInit.init(AgencyActivity.this);
                    loginQihoo();
                    break;
                default:
                    LogUtil.e(TAG, "login type is error! type:"+loginType);
                    finish();
            }
        }
    }

    private void loginQihoo() {
        QihooMatrixBridge qihooMatrix = QihooMatrixBridge.getInstance();
        Class<?> clazz = qihooMatrix.getContainerClass();
        // With no container class there is nothing to start, so the activity logs and finishes
        // without calling the login listener.
        if (clazz == null) {
            finish();            
            LogUtil.e(TAG, "Qihoo sdk is not exist.");
        } else {
            Intent intent = new Intent(this,clazz);
            int orientation = getResources().getConfiguration().orientation;
            Log.d(TAG, "orientation:"+orientation);
            // The extra is false for portrait and true for any other orientation value, including
            // undefined.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                intent.putExtra("screen_orientation", false);
            } else {
                intent.putExtra("screen_orientation", true);
            }
            intent.putExtra("function_code", 1);
            intent.putExtra("insdk_version", qihooMatrix.getVersion());
            intent.putExtra("insdk_version", qihooMatrix.getAppVersionName());
            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            intent.putExtra("app_imei", telephonyManager.getDeviceId());
            intent.putExtra("app_key", qihooMatrix.getAppKey());
            intent.putExtra("app_channel", qihooMatrix.getChannel());
            intent.putExtra("response_type", "code");
            // onActivityResult matches 101 to read "login_result_back" from the returned intent.
            startActivityForResult(intent, 101);
        }
    }

    /**
     * 初始化相关参数
     */
    private void initData(Intent intent) {
        // 获取要跳转的应用包名以及登录方式相关参数
        if (intent != null) {
            // The extra key is spelled "target_packge", so callers must use that exact spelling.
            targetPackage = intent.getStringExtra("target_packge");
            socialType = intent.getIntExtra("social_type", -1);
        }
    }


    private void initTop() {
        RelativeLayout top_layer = new RelativeLayout(this);
        // showRetryText places the retry layer BELOW id 291, so changing this id means changing
        // that rule too.
        top_layer.setId(291);
        LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        top_layer.setBackgroundDrawable(sdk.getDrawable("dgc_bg_top_bar.9.png"));
        rootLayer.addView(top_layer, layoutparams);
        float densityDefault = AppConfig.getDensity(this);
        TextView titleText = new TextView(this);
        titleText.setText("登录");
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(20);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine();
        titleText.setEllipsize(TruncateAt.END);
        layoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are dp scaled by density; at density 2.0, for example, the 120 dp side margins
        // become 240 px each and the top margin becomes 8 px.
        layoutparams.topMargin = (int) (4.0f * densityDefault);
        layoutparams.leftMargin = (int) (120.0f * densityDefault);
        layoutparams.rightMargin = (int) (120.0f * densityDefault);
        layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        top_layer.addView(titleText, layoutparams);

        ImageView closeBtn = new ImageView(this);
        closeBtn.setBackgroundDrawable(sdk.getDrawable("dgc_btn_close.png"));
        layoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        top_layer.addView(closeBtn, layoutparams);
        closeBtn.setOnClickListener(new CancelLoginListener(AgencyActivity.this));
    }

    /**
     * For type 2, a null extras map or an empty qihooUserId fails with INVALID_PARAMS and sends no
     * request. Type 1 passes extras on even when null. The progress layer is shown before the
     * request and hidden again by the failure path.
     */
    final void otherAccountLogin(HashMap<String, String> extras) {
        if (loginType == LOGIN_TYPE_QIHOO) {
            if (extras == null) {
                onAccountRetrieveFailed(com.talvetro.lib.internal.RequestErrors.INVALID_PARAMS);
                return;
            } else if (TextUtils.isEmpty(qihooUserId)) {
                onAccountRetrieveFailed(com.talvetro.lib.internal.RequestErrors.INVALID_PARAMS);
                return;
            }
        }
        showProgressLayout();
        sdk.loginWithExtras(extras, new AccountLoginCallback(this));
    }

    /**
     * Safe to call from a worker thread in the sense that each step reaches the main thread
     * itself: hideProgressLayout and showToast post when needed, and the retry button goes through
     * runOnUiThread.
     */
    final void onAccountRetrieveFailed(RequestError error) {
        hideProgressLayout();
        showToast(sdk.getLocalizedString("LOGIN_FAILED_MSG") + ", " + sdk.getErrorMessage(error));
        runOnUiThread(new ShowRetryTask(this));
    }

    /**
     * The retry layer is built on the first failure and reused afterwards; bringToFront lifts it
     * above views added after it, and its button uses OtherLoginClickListener to start again.
     */
    final void showRetryText() {
        if (retryLayer == null) {
            Context ctx = getApplicationContext();
            retryLayer = new RelativeLayout(ctx);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, 291);
            rootLayer.addView(retryLayer, params);
            Button button = new Button(ctx);
            button.setText("点击重试");
            button.setTextSize(20);
            button.setOnClickListener(new OtherLoginClickListener(this));
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            retryLayer.addView(button, params);
        }
        retryLayer.bringToFront();
        retryLayer.setVisibility(View.VISIBLE);

    }

    /**
     * The player's id and nickname are saved before the login result is fetched, so the stored
     * user remains even if that fetch fails. The account token goes to LoginResultCallback for the
     * next step.
     */
    final void onAccountRetrieveSucceeded(Account account, HashMap<String, String> authInfo) {
        Player player = account.player;
        com.talvetro.gc.store.UserStore.getInstance(sdk.getContext()).saveUser(player.id, player.nickname);
        LoginRequests.fetchLoginResult(player.id, appKey, new LoginResultCallback(this, account.token));
    }

    private void showProgressLayout() {
        // Views may only be touched on the main thread, so the task runs directly there and is
        // posted from any other thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showProgressTask.run();
        } else {
            sdk.postToMain(showProgressTask);
        }
    }

    final void hideProgressLayout() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            hideProgressTask.run();
        } else {
            sdk.postToMain(hideProgressTask);
        }
    }

    private void showToast(String message) {
        DGCInternal sdk = DGCInternal.getInstance();
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Toast.makeText(sdk.getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            sdk.postToMain(new ShowToastTask(this, sdk, message));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void loginLenovo() {
        startSocialLogin(REQUEST_LOGIN_TYPE);
    }

    private void startSocialLogin(int requestCode) {
        Intent intent = new Intent();
        // The target is a fixed class name inside targetPackage, which initData must have filled
        // in.
        intent.setComponent(new ComponentName(targetPackage, "com.talvetro.sociallogin.LoginActivity"));
        intent.putExtra("type", socialType);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "onActivityResult");
        if(data == null) {
            if (loginListener != null) {
                loginListener.onLoginCanceled();
            }
            finish();
        } else {
            if(requestCode == REQUEST_LOGIN_TYPE) {
                if(resultCode == RESULT_OK) {
                    if (data != null) {
                        extrasParams = (HashMap<String, String>) data.getSerializableExtra("extras");
                        otherAccountLogin(extrasParams);
                    }

                } else {
                    if (loginListener != null) {
                        loginListener.onLoginCanceled();
                    }
                    finish();
                }
            } else if (requestCode == 101) {
                String loginResult = data.getStringExtra("login_result_back");
                // Progress is shown before parsing, so a parse failure finishes the activity with
                // the progress layer still in place.
                showProgressLayout();
                try {
                    JSONObject result = new JSONObject(loginResult);
                    String code = result.getString("code");
                    getAccessToken(code, new AccessTokenCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loginListener != null) {
                        loginListener.onLoginCanceled();
                    }
                    finish();
                }
            } else {
                if (loginListener != null) {
                    loginListener.onLoginCanceled();
                }
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back is consumed and ignored, so it never closes this screen; every other key gets the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                break;

            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Sends the code with the bridge's key pair, the "authorization_code" grant and the "oob"
     * redirect on RequestManager.executor, off the main thread. An empty code fails the callback
     * at once with a blank RequestError.
     */
    private void getAccessToken(String code, RequestCallback callback) {
        QihooMatrixBridge qihooMatrix = QihooMatrixBridge.getInstance();
        if (!TextUtils.isEmpty(code)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("grant_type", "authorization_code");
            params.put("code", code);
            params.put("client_id", qihooMatrix.getAppKey());
            params.put("client_secret", qihooMatrix.getPrivateKey());
            params.put("redirect_uri", "oob");
            RequestManager.executor.execute(new AccessTokenRequest(this, params, callback));
        } else if (callback != null) {
            callback.onFail(new RequestError());
        }
    }

    static void setAccessToken(String token) {
        accessToken = token;
    }

    /**
     * Requests only the id and name fields for the given token; an empty token is logged and the
     * callback fails immediately.
     */
    final void getLoginInfo(String accessToken, RequestCallback callback) {
        if(!TextUtils.isEmpty(accessToken)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("access_token", accessToken);
            params.put("fields", "id,name");
            RequestManager.executor.execute(new UserInfoFetcher(this, params, callback));
        } else {
            LogUtil.e(TAG, "token is null");
            if(callback != null) {
                callback.onFail(new RequestError());
            }
        }
    }

}
