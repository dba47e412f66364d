/*
 * A full-screen login dialog for a game center SDK that builds its whole view tree in code and
 * runs account, quick-register, Sina, Renren and QQ logins as server requests. The constructor
 * reads the last login type from preferences and either starts an automatic QQ login or shows the
 * matching form; showLoginForm rebuilds the content card on every method switch and replaces
 * accountInput and passwordInput. One LoginClickListener sends each button, by view id, to login,
 * register, the QQ flow, the register panel or the modify-password panel. Callbacks change views
 * through showProgress, hideProgress and showToast, which run inline on the main looper thread and
 * post to it otherwise. A successful login reaches onLoginSuccess, which stores the user and
 * reports the channel; ChannelReportCallback then dismisses the dialog and calls the
 * ResultListener.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetro.gamecenter.bean.LoginResult;
import com.talvetro.gamecenter.resource.Account;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.config.AppConfig;
import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.GameCenterApi;
import com.talvetro.gc.LoginRequests;
import com.talvetro.gc.ScreenUtil;
import com.talvetro.gc.store.UserStore;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestErrors;
import com.talvetro.lib.internal.RequestFactory;
import com.talvetro.lib.internal.RequestManager;
import com.talvetro.lib.net.Request;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录对话框
 */
public final class LoginDialog extends Dialog {
    /**
     * Receives a finished login from ChannelReportCallback after the dialog is dismissed. It gets
     * the dialog's appKey, the current session id passed as playerId, and the token and secret
     * read from the login response map; either of the last two is null when the response had no
     * such key.
     */
    public interface ResultListener {
        void onResult(String appKey, String playerId, String token, String secret);
    }

    private static final String TAG = "LoginDialog";

    // 当前登录类型
    int loginType = TYPE_LEDOU;
    boolean isPending;

    // 标签动画
    private ImageView labelView;
    /**
     * Drop-in animation for labelView. It is built on the first playLabelAnimation call and reused
     * on every later form rebuild; it starts one label height above the final place and ends on
     * it.
     */
    private Animation labelInAnimation;
    /**
     * Rise-out animation for the same labelView, built on the first playFengyunLabelAnimation
     * call. It moves the label up by its own height and, with fill-after, leaves it there until
     * the drop-in plays again.
     */
    private Animation labelOutAnimation;

    // QQ登录
    RelativeLayout progressMask;
    boolean isProgressShown;
    /**
     * Address of the QQ login page. LastQqLoginCallback.run stores it just before it calls
     * showQqLogin, which loads whatever this field holds, so that order must be kept.
     */
    String webUrl;

    // 修改密码
    RelativeLayout modifyMask;

    // UI组件
    int inputHeight;
    /**
     * Static, so one value serves every dialog in the process. Each constructor overwrites it with
     * 5dp at its own density, for example 7 px at density 1.5 (7.5 truncated).
     * ModifyPasswordRunnable reads it as well.
     */
    static int inputPadding;

    /**
     * Spinner mask shared by every request. It stays null until the first showProgress builds it;
     * after that it is only switched between VISIBLE and GONE and stays in rootLayout.
     */
    FrameLayout progressOverlay;
    /**
     * Card below the links row. showLoginForm clears and refills it on each method switch, and
     * showRegisterPanel appends its rows to it.
     */
    LinearLayout contentLayout;
    /**
     * Holds the rows and buttons of the current login form. showRegisterPanel empties only this
     * layout, so the other-login icon row that showLoginForm added after it stays in place.
     */
    LinearLayout formLayout;
    /**
     * Point at the fields of whichever form was built last. showLoginForm and showRegisterPanel
     * each replace them, so login() and register() read what is on screen, while a reference kept
     * from an older form goes stale.
     */
    EditText accountInput;
    EditText passwordInput;

    // 高分屏标记
    boolean isHighDensity = false;

    /**
     * Decided once, in the constructor, from UserStore. True when no last username is stored, and
     * the account form then offers quick login; when false the account form may offer the
     * correct-password button in that place.
     */
    private final boolean isQuickLogin;

    // 系统
    float density;
    /**
     * Host activity. It is the Context for every view built here and the starting point for the
     * forum intent.
     */
    Activity activity;
    /**
     * SDK core object. It supplies drawables, localized strings, preferences, session state and
     * postToMain, which the callbacks use to get back onto the main thread.
     */
    DGCInternal app;

    // 游戏信息
    String channel;
    /**
     * Read from app when the dialog is built. It goes to LoginRequests for the cached login and is
     * handed back to the ResultListener.
     */
    String appKey;

    // 框架
    RelativeLayout rootLayout;

    // 回调监听器
    ResultListener resultListener;

    private static final long LABEL_ANIMATION_MS = 1000L;
    /**
     * ARGB colours with full alpha (0xff), used for the field labels, the typed text, the hint
     * text and the first-login tip text.
     */
    private static final int DEFAULT_TEXT_COLOR = 0xff7d0000;
    private static final int INPUT_TEXT_COLOR = 0xff571100;
    private static final int HINT_COLOR = 0xfffffaec;
    private static final int TIP_TEXT_COLOR = 0xffad4830;

    /**
     * View ids checked by LoginClickListener's switch. All ids used in that switch, these and the
     * icon ids further down, must stay different from one another or two buttons would share an
     * action.
     */
    private static final int ID_LOGIN_BUTTON = 0x1011;
    private static final int ID_RETURN_BUTTON = 0x1012;
    private static final int ID_CONFIRM_BUTTON = 0x1013;
    private static final int ID_REGISTER_BUTTON = 0x1014;
    private static final int ID_CIPHER_BUTTON = 0x0100;

    /**
     * Ids of the two images in the links row; a tap on the forum image opens the forum page
     * through LoginClickListener.
     */
    private static final int ID_HOTLINE = 0x1000;
    private static final int ID_BBS = 0x1001;

    /**
     * Builds the fixed frame in this order: the full-screen background, then a bottom-aligned
     * column holding the links row and the content card, and only then a form. Each show method
     * draws into this.contentLayout, so it must be set before they run. Sizes that depend on
     * density are computed here from AppConfig's density.
     */
    public LoginDialog(Activity activity, String channel) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.channel = channel;
        this.isPending = false;
        this.density = AppConfig.getDensity(activity);
        // 58dp in pixels, truncated: density 1.5 gives 87 and density 0.75 gives 43.
        this.inputHeight = (int) (58 * density);
        inputPadding = (int) (5 * density);
        this.app = DGCInternal.getInstance(activity);
        this.appKey = app.getAppKey();
        this.isQuickLogin = (UserStore.getInstance(app.getContext()).getLastUsername() == null);
        // Only a density name equal to "xhdpi" sets the flag, and any other name, higher or lower,
        // leaves it false. The flag picks the top margins of the first-login tip and of the modify
        // panel.
        if (ScreenUtil.getDensityName(activity).equals("xhdpi")) {
            isHighDensity = true;
        }
        // setup layout
        RelativeLayout rootLayout = new RelativeLayout(activity);
        this.rootLayout = rootLayout;
        rootLayout.setBackgroundDrawable(this.app.getDrawable("login_bg.jpg"));
        // Fill-parent content under the full-screen theme passed to super makes rootLayout cover
        // the whole screen. Every later layer, the label, the masks and the spinner, is added to
        // it.
        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // add bottom bar for links
        LinearLayout bottomLayout = new LinearLayout(activity);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        // Bottom-aligned column: the links row comes first and the content card second, so the
        // form sits at the bottom of the screen with the links above it.
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(bottomLayout, bottomParams);

        // A RelativeLayout, so the hotline image can sit on the left edge and the forum image on
        // the right, each 15dp in.
        RelativeLayout linksLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomLayout.addView(linksLayout, topParams);

        ImageView hotline = new ImageView(activity);
        hotline.setId(ID_HOTLINE);
        hotline.setBackgroundDrawable(this.app.getDrawable("hotline_text.png"));
        hotline.setOnClickListener(clickListener);

        RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        phoneParams.leftMargin = (int) (15 * density);
        phoneParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        linksLayout.addView(hotline, phoneParams);

        ImageView bbs = new ImageView(activity);
        bbs.setId(ID_BBS);
        bbs.setBackgroundDrawable(this.app.getDrawable("bbs.png"));
        bbs.setOnClickListener(clickListener);

        RelativeLayout.LayoutParams bbsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bbsParams.rightMargin = (int) (15 * density);
        bbsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        linksLayout.addView(bbs, bbsParams);

        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundDrawable(this.app.getDrawable("login_bg.png"));
        // The 30dp top padding leaves room above the first form row. The 7dp left and 8dp right
        // margins inset the card from the screen edges.
        contentLayout.setPadding(0, (int) (30 * density), 0, 0);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = (int) (7 * density);
        contentParams.rightMargin = (int) (8 * density);
        bottomLayout.addView(contentLayout, contentParams);

        // Saved before the show methods below run, because each of them builds into
        // this.contentLayout.
        this.contentLayout = contentLayout;

        // set content
        int loginType = this.app.getIntPreference(LAST_LOGIN_TYPE_KEY);
        // The local loginType shadows the field; the field is set by whichever show method runs.
        // Types 3 and 4 open the Sina or Renren form, and any value other than 2, 3 or 4,
        // including whatever getIntPreference returns for an unset key, opens the account form. A
        // stored QQ type shows no form at first.
        if (loginType == TYPE_QQ) {
            DGCInternal app = this.app;
            showProgress();
            // Same call the QQ icon makes: it tries the QQ account bound to this client while the
            // spinner covers the still empty card. On success LastQqLoginCallback finishes the
            // login, and on failure it opens the QQ web page.
            GameCenterApi.thirdPartyLogin(app.getGameId(), "4", "qq", "qq", app.getClientId(), new LastQqLoginCallback(this, activity, app));
        } else if (loginType == TYPE_SINA) {
            showSinaLogin(activity);
        } else if (loginType == TYPE_RENREN) {
            showRenrenLogin(activity);
        } else {
            showAccountLogin(activity);
        }
    }

    /**
     * Adds the label image to rootLayout on the first call, 20dp from the top, and plays the
     * drop-in. Later calls reuse both the view and the animation. playFengyunLabelAnimation shares
     * labelView, so whichever method runs first decides the image the label shows.
     */
    final void playLabelAnimation() {
        // 显示动画标签
        if (this.labelView == null) {
            ImageView imageView = new ImageView(activity);
            this.labelView = imageView;
            imageView.setImageDrawable(this.app.getDrawable("label.png"));
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageParams.topMargin = (int) (20 * density);
            imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            this.rootLayout.addView(imageView, imageParams);
        }
        if (this.labelInAnimation == null) {
            // Deltas are fractions of the label's own size: X stays at 0, and Y goes from -1, one
            // height up, to 0.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
            this.labelInAnimation = animation;
            animation.setDuration(LABEL_ANIMATION_MS);
            // Anticipate-overshoot first pulls back, then passes the end point and settles, all
            // within LABEL_ANIMATION_MS. Fill-after keeps the final position once the animation
            // ends.
            animation.setInterpolator(this.activity, android.R.anim.anticipate_overshoot_interpolator);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);
        }

        // Restarts from the beginning on each call, so every form rebuild drops the label in
        // again.
        this.labelView.startAnimation(this.labelInAnimation);
    }

    /**
     * Used when the modify-password panel opens. If no label exists yet it creates one with the
     * fengyun image and no top margin, then plays the rise-out on it.
     */
    private void playFengyunLabelAnimation() {
        // 显示动画标签
        if (this.labelView == null) {
            ImageView imageView = new ImageView(activity);
            this.labelView = imageView;
            imageView.setImageDrawable(this.app.getDrawable("fengyun_label.png"));
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.rootLayout.addView(imageView, imageParams);
        }

        // A drop-in that is still running is cancelled first, so the rise-out starts cleanly from
        // wherever the label is.
        Animation old = this.labelView.getAnimation();
        if (old != null) {
            old.cancel();
        }
        if (this.labelOutAnimation == null) {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
            this.labelOutAnimation = animation;
            animation.setInterpolator(this.activity, android.R.anim.anticipate_overshoot_interpolator);
            // LABEL_ANIMATION_MS, 1000 ms, is the duration of both label animations.
            animation.setDuration(LABEL_ANIMATION_MS);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);
        }

        this.labelView.startAnimation(this.labelOutAnimation);
    }

    private void addBottomBar(Context context, RelativeLayout rootLayout) {
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(bottomLayout, bottomParams);

        RelativeLayout linksLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomLayout.addView(linksLayout, topParams);

        ImageView hotline = new ImageView(context);
        hotline.setId(ID_HOTLINE);
        hotline.setBackgroundDrawable(this.app.getDrawable("hotline_text.png"));
        hotline.setOnClickListener(clickListener);

        RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        phoneParams.leftMargin = (int) (15 * density);
        phoneParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        linksLayout.addView(hotline, phoneParams);

        ImageView bbs = new ImageView(context);
        bbs.setId(ID_BBS);
        bbs.setBackgroundDrawable(this.app.getDrawable("bbs.png"));
        bbs.setOnClickListener(clickListener);

        RelativeLayout.LayoutParams bbsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bbsParams.rightMargin = (int) (15 * density);
        bbsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        linksLayout.addView(bbs, bbsParams);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundDrawable(this.app.getDrawable("login_bg.png"));
        contentLayout.setPadding(0, (int) (30 * density), 0, 0);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = (int) (7 * density);
        contentParams.rightMargin = (int) (8 * density);
        bottomLayout.addView(contentLayout, contentParams);

        this.contentLayout = contentLayout;

    }

    private void addOtherLoginOptions(Context context, LinearLayout contentLayout, int selected) {
        DGCInternal app = this.app;
        float density = this.density;

        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(wrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tip = new TextView(context);
        tip.setText(app.getLocalizedString("chat_other_login"));
        tip.setTextColor(0xffe8b06e);
        tip.setTextSize(18);
        tip.setGravity(Gravity.CENTER);
        tip.setBackgroundDrawable(app.getDrawable("login_bg01.png"));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (15 * density);
        textParams.leftMargin = (int) (25 * density);
        textParams.rightMargin = (int) (23 * density);
        wrapper.addView(tip, textParams);

        LinearLayout iconsLayout = new LinearLayout(context);
        iconsLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams iconsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconsParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconsParams.bottomMargin = (int) (25 * density);
        wrapper.addView(iconsLayout, iconsParams);

        float useWidth = 400 * density;
        int[] lightProportion = {(int) (73 * density), (int) (73 * density)};
        int[] btProportion = {(int) (60 * density), (int) (60 * density)};
        float editColWidth = 40 * density;

        // 图标间距，按屏幕宽度计算
        int[] screenSize = ScreenUtil.getScreenSize(context);
        // Icon gap from the screen size, the four 73dp slots and a 40dp column. For example,
        // screenSize[0] = 800 and density = 1.5 give (1200 - 60 - 600) / 3 + 7.5 = 187.5, which
        // truncates to 187, capped to 30. With screenSize[0] = 400 and density = 1, the result is
        // -40 / 3 + 5, about -8, so it falls back to 10dp.
        int iconSpacing = (int) ((screenSize[0] * density - editColWidth - useWidth) / (3) + 5 * density);
        Log.e("Log", "p = " + iconSpacing);
        if (iconSpacing > 30) {
            iconSpacing = 30;
        } else if (iconSpacing < 0) {
            iconSpacing = (int) (10 * density);
        }

        // 乐逗
        RelativeLayout lay = new RelativeLayout(context);
        LinearLayout.LayoutParams ledouParams = new LinearLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        ledouParams.rightMargin = iconSpacing;
        iconsLayout.addView(lay, ledouParams);

        ImageView ledouLight = new ImageView(context);
        ledouLight.setImageDrawable(app.getDrawable("light.png"));
        RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        pa.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(ledouLight, pa);

        ImageView bt = new ImageView(context);
        bt.setOnClickListener(clickListener);
        bt.setId(ID_LEDOU_BUTTON);
        bt.setImageDrawable(app.getDrawable("icon_ledou.png"));
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(btProportion[0], btProportion[1]);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(bt, rparams);

        // QQ
        lay = new RelativeLayout(context);
        LinearLayout.LayoutParams qqParams = new LinearLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        qqParams.rightMargin = iconSpacing;
        iconsLayout.addView(lay, qqParams);

        ImageView qqLight = new ImageView(context);
        qqLight.setImageDrawable(app.getDrawable("light.png"));
        pa = new RelativeLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        pa.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(qqLight, pa);

        bt = new ImageView(context);
        bt.setOnClickListener(clickListener);
        bt.setId(ID_QQ_BUTTON);
        bt.setImageDrawable(app.getDrawable("icon_qq.png"));
        rparams = new RelativeLayout.LayoutParams(btProportion[0], btProportion[1]);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(bt, rparams);

        // 新浪
        lay = new RelativeLayout(context);
        LinearLayout.LayoutParams sinaParams = new LinearLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        sinaParams.rightMargin = iconSpacing;
        iconsLayout.addView(lay, sinaParams);

        ImageView sinaLight = new ImageView(context);
        sinaLight.setImageDrawable(app.getDrawable("light.png"));
        pa = new RelativeLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        pa.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(sinaLight, pa);

        bt = new ImageView(context);
        bt.setOnClickListener(clickListener);
        bt.setId(ID_SINA_BUTTON);
        bt.setImageDrawable(app.getDrawable("icon_xinlang.png"));
        rparams = new RelativeLayout.LayoutParams(btProportion[0], btProportion[1]);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(bt, rparams);

        // 人人
        lay = new RelativeLayout(context);
        iconsLayout.addView(lay, new LinearLayout.LayoutParams(lightProportion[0], lightProportion[1]));

        ImageView renrenLight = new ImageView(context);
        renrenLight.setImageDrawable(app.getDrawable("light.png"));
        pa = new RelativeLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        pa.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(renrenLight, pa);

        bt = new ImageView(context);
        bt.setOnClickListener(clickListener);
        bt.setId(ID_RENREN_BUTTON);
        bt.setImageDrawable(app.getDrawable("icon_renren.png"));
        rparams = new RelativeLayout.LayoutParams(btProportion[0], btProportion[1]);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(bt, rparams);

        ledouLight.setVisibility(View.INVISIBLE);
        qqLight.setVisibility(View.INVISIBLE);
        sinaLight.setVisibility(View.INVISIBLE);
        renrenLight.setVisibility(View.INVISIBLE);

        // 高亮当前登录方式
        View target = null;
        switch (selected) {
        case TYPE_LEDOU:
            target = ledouLight;
            break;
        case TYPE_QQ:
            target = qqLight;
            break;
        case TYPE_SINA:
            target = sinaLight;
            break;
        case TYPE_RENREN:
            target = renrenLight;
            break;
        }
        target.setVisibility(View.VISIBLE);

    }

    /**
     * Ids of the four method icons in the other-login row. LoginClickListener sends Ledou to the
     * account form, QQ to the bound-account login, and Sina and Renren to their forms.
     */
    private static final int ID_LEDOU_BUTTON = 0x2007;
    private static final int ID_QQ_BUTTON = 0x2006;
    private static final int ID_SINA_BUTTON = 0x2005;
    private static final int ID_RENREN_BUTTON = 0x2004;
    private static final int ID_QUICK_LOGIN_BUTTON = 0x0101;

    /**
     * Method codes. They are written under LAST_LOGIN_TYPE_KEY and read back by the next
     * constructor, so changing a value changes how stored choices are understood; the switch in
     * showLoginForm has a case for each of the four.
     */
    private static final int TYPE_LEDOU = 1;
    private static final int TYPE_QQ = 2;
    private static final int TYPE_SINA = 3;
    private static final int TYPE_RENREN = 4;
    /**
     * Preference keys for the last Sina name and the last Renren name that logged in, and for the
     * last method that logged in successfully.
     */
    private static final String LAST_LEDOU_USER_KEY = "last_ledou_user";
    private static final String LAST_SINA_USER_KEY = "last_sina_user";
    private static final String LAST_RENREN_USER_KEY = "last_renren_user";
    private static final String LAST_LOGIN_TYPE_KEY = "last_login_type";

    /**
     * One listener shared by every button. Instance field initializers run before the constructor
     * body, so it already exists when the constructor builds views that use it.
     */
    View.OnClickListener clickListener = new LoginClickListener(this);

    /**
     * 账号登陆, 支持方式1 => 已经登陆过, 再认证 2 => 自动注册, 再认证
     * @param context
     */
    private void showAccountLogin(Context context) {
        // setup layout
        this.loginType = TYPE_LEDOU;
        // Rebuilds the form, which replaces accountInput and passwordInput, so the fills below
        // must come after this call.
        showLoginForm(context, this.contentLayout, this.loginType);

        // set default value
        DGCInternal app = this.app;
        accountInput.setHint(app.getLocalizedString("fengyun_ledou_login_account_hint"));

        // With a stored last username, the password box gets the six-asterisk marker. login()
        // treats exactly "******" together with that same username as a request to reuse the kept
        // session instead of sending a password.
        String lastUser = UserStore.getInstance(app.getContext()).getLastUsername();
        if (lastUser != null) {
            accountInput.setText(lastUser);
            passwordInput.setText("******");
        }

        // A stored generated password takes precedence over the last-user fill. The generated name
        // and the decrypted password replace both fields, and the password box is switched to
        // plain text so the digits can be read.
        String rawPassword = app.getStringPreference(AUTO_PASSWORD_KEY);
        if (rawPassword != null) {
            String username = app.getStringPreference(AUTO_NICKNAME_KEY);
            accountInput.setText(username);
            passwordInput.setText(app.getPasswordCipher().decrypt(rawPassword));
            // show password
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Sina form. The stored Sina name and the six-asterisk marker are filled in only when the last
     * successful login was Sina and a name is stored; otherwise both fields start empty under the
     * Sina hint.
     */
    final void showSinaLogin(Context context) {
        this.loginType = TYPE_SINA;
        showLoginForm(context, this.contentLayout, this.loginType);

        // set default value
        DGCInternal app = this.app;
        accountInput.setHint(app.getLocalizedString("fengyun_sina_login_account_hint"));

        String lastUser = app.getStringPreference(LAST_SINA_USER_KEY);
        if (app.getIntPreference(LAST_LOGIN_TYPE_KEY) == TYPE_SINA && lastUser != null) {
            accountInput.setText(lastUser);
            passwordInput.setText("******");
        }
    }

    /**
     * Same as showSinaLogin, but for Renren, with its own stored name and hint.
     */
    final void showRenrenLogin(Context context) {
        this.loginType = TYPE_RENREN;
        showLoginForm(context, this.contentLayout, this.loginType);

        // set default value
        DGCInternal app = this.app;
        accountInput.setHint(app.getLocalizedString("fengyun_renren_login_account_hint"));

        String lastUser = app.getStringPreference(LAST_RENREN_USER_KEY);
        if (app.getIntPreference(LAST_LOGIN_TYPE_KEY) == TYPE_RENREN && lastUser != null) {
            accountInput.setText(lastUser);
            passwordInput.setText("******");
        }
    }

    /**
     * Shows an empty form with the QQ icon lit, then covers the whole frame with progressMask,
     * which holds a progress text and a WebView that loads webUrl. onKeyDown reads a non-null
     * progressMask as a QQ page that Back should close.
     */
    private void showQqLogin(Context context) {
        final DGCInternal app = this.app;
        this.loginType = TYPE_QQ;
        showLoginForm(context, this.contentLayout, this.loginType);
        // Text and hints are cleared, so the form behind the semi-transparent mask shows no stale
        // name or password.
        accountInput.setText("");
        accountInput.setHint("");
        passwordInput.setText("");
        passwordInput.setHint("");

        // 进度
        RelativeLayout mask = new RelativeLayout(context);
        this.progressMask = mask;
        // An alpha of 0x66 is about 40% black; the mask is clickable so taps on it do not reach
        // the form underneath.
        mask.setBackgroundColor(0x66000000);
        mask.setClickable(true);
        RelativeLayout.LayoutParams pmParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        this.rootLayout.addView(mask, pmParams);

        TextView progressTv = new TextView(context);
        // The localized pattern is filled with the percent text. If String.format throws, for a
        // null or unsuitable pattern, the stack trace is printed and the bare "0%" is shown
        // instead; QqLoginChromeClient applies the same fallback to later updates.
        String format = app.getLocalizedString("login_qq_progress");
        try {
            progressTv.setText(String.format(format, "0%"));
        } catch (Exception e) {
            e.printStackTrace();
            progressTv.setText("0%");
        }
        progressTv.setTextSize(18);
        progressTv.setTextColor(Color.YELLOW);

        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mask.addView(progressTv, progressParams);

        // login
        WebView.enablePlatformNotifications();
        WebView webView = new WebView(context);

        // Centred, full width less 15dp on each side, and as tall as the page content.
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        webViewParams.leftMargin = (int) (15 * density);
        webViewParams.rightMargin = (int) (15 * density);
        mask.addView(webView, webViewParams);

        webView.setFocusable(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is switched on for the QQ page, and zoom is allowed.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        // The chrome client rewrites the percent text as the page loads. The view client checks
        // each navigation for the server's done address and then continues the login.
        webView.setWebChromeClient(new QqLoginChromeClient(this, progressTv, format, app, context));
        webView.setWebViewClient(new QqLoginWebViewClient(this, app, context, webView));

        webView.loadUrl(this.webUrl);
    }

    /**
     * Empties formLayout but adds the register rows straight to contentLayout, so they appear
     * below the other-login icon row that showLoginForm added. It does not touch loginType, so the
     * icon glow and the login type stay as they were.
     */
    private void showRegisterPanel(Context context, LinearLayout contentLayout) {
        // setup layout
        this.isProgressShown = true;
        this.formLayout.removeAllViews();

        // set content
        DGCInternal app = this.app;
        float density = this.density;

        LinearLayout unRowLayout = new LinearLayout(context);
        unRowLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (20 * density);
        params.leftMargin = (int) (20 * density);
        params.rightMargin = (int) (40 * density);
        contentLayout.addView(unRowLayout, params);

        TextView unLbl = new TextView(context);
        unLbl.setTextSize(18);
        unLbl.setTextColor(DEFAULT_TEXT_COLOR);
        unLbl.setCompoundDrawablesWithIntrinsicBounds(this.app.getDrawable("uid.png"), null, null, null);
        LinearLayout.LayoutParams unLblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        unRowLayout.addView(unLbl, unLblParams);

        EditText unInput = new EditText(context);
        // From here on accountInput and passwordInput refer to the register fields, which
        // register() reads.
        this.accountInput = unInput;
        unInput.setGravity(Gravity.CENTER_VERTICAL);
        unInput.setTextColor(INPUT_TEXT_COLOR);
        unInput.setHintTextColor(HINT_COLOR);
        unInput.setBackgroundDrawable(app.getDrawable("login_input_bg.9.png"));
        unInput.setPadding(inputPadding, 0, 0, 0);
        unInput.setSingleLine(true);
        unInput.setHint(app.getLocalizedString("chat_register_hint_account"));
        unInput.setSingleLine();
        LinearLayout.LayoutParams unInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, this.inputHeight);
        unInputParams.leftMargin = (int) (10 * density);
        unRowLayout.addView(unInput, unInputParams);

        LinearLayout pwdRowLayout = new LinearLayout(context);
        pwdRowLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams pwdRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pwdRowParams.topMargin = (int) (10 * density);
        pwdRowParams.leftMargin = (int) (20 * density);
        pwdRowParams.rightMargin = (int) (40 * density);
        contentLayout.addView(pwdRowLayout, pwdRowParams);

        TextView pwdLbl = new TextView(context);
        pwdLbl.setTextSize(18);
        pwdLbl.setTextColor(DEFAULT_TEXT_COLOR);
        pwdLbl.setCompoundDrawablesWithIntrinsicBounds(this.app.getDrawable("key.png"), null, null, null);
        LinearLayout.LayoutParams pwdLblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pwdRowLayout.addView(pwdLbl, pwdLblParams);

        EditText pwdInput = new EditText(context);
        this.passwordInput = pwdInput;
        pwdInput.setGravity(Gravity.CENTER_VERTICAL);
        pwdInput.setTextColor(INPUT_TEXT_COLOR);
        pwdInput.setHintTextColor(HINT_COLOR);
        pwdInput.setBackgroundDrawable(app.getDrawable("login_input_bg.9.png"));
        pwdInput.setSingleLine(true);
        pwdInput.setPadding(inputPadding, 0, 0, 0);
        pwdInput.setHint(app.getLocalizedString("chat_register_hint_pwd"));
        LinearLayout.LayoutParams pwdInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, this.inputHeight);
        pwdInputParams.leftMargin = (int) (10 * density);
        pwdRowLayout.addView(pwdInput, pwdInputParams);

        LinearLayout buttonRow = new LinearLayout(context);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonRow.setGravity(Gravity.CENTER);
        buttonRowParams.topMargin = (int) (20 * density);
        contentLayout.addView(buttonRow, buttonRowParams);

        PressableImageView btn = new PressableImageView(context, this.app.getDrawable("register_normal.png"), this.app.getDrawable("register_selected.png"));
        btn.setImageDrawable(this.app.getDrawable("img_label_affirm.png"));
        // Confirm runs register(); the return button rebuilds the account form, which drops these
        // rows.
        btn.setId(ID_CONFIRM_BUTTON);
        btn.setOnClickListener(clickListener);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonRow.addView(btn, p);

        btn = new PressableImageView(context, this.app.getDrawable("register_normal.png"), this.app.getDrawable("register_selected.png"));
        btn.setImageDrawable(this.app.getDrawable("img_label_return.png"));
        btn.setId(ID_RETURN_BUTTON);
        btn.setOnClickListener(clickListener);
        p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.leftMargin = (int) (10 * density);
        buttonRow.addView(btn, p);

    }

    /**
     * 显示登陆面板
     * @param context
     * @param contentLayout
     */
    final void showLoginForm(Context context, LinearLayout contentLayout, int type) {
        DGCInternal app = this.app;
        final float density = this.density;
        // Plays the drop-in label on every rebuild, method switches included.
        this.playLabelAnimation();

        // setup layout
        contentLayout.removeAllViews();

        // Kept in formLayout so that showRegisterPanel can empty just this part of the card.
        LinearLayout formLayout = new LinearLayout(context);
        this.formLayout = formLayout;
        formLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(formLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // login name
        float labelWeight = 0.76f;
        // The label gets weight 0.76 and the input gets 0.24, or 0.7 and 0.3 below density 1.0.
        // Both children are FILL_PARENT wide, so LinearLayout takes each one's weight share off
        // the full row width: the larger label weight leaves the label the narrower part, about
        // 24% against 76%.
        if (density < 1.0f) {
            labelWeight = 0.7f;
        }

        LinearLayout unWrapper = new LinearLayout(context);
        unWrapper.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams unParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        unParams.leftMargin = (int) (30 * density);
        unParams.rightMargin = (int) (50 * density);
        unParams.topMargin = (int) (20 * density);
        formLayout.addView(unWrapper, unParams);

        TextView userNameLabel = new TextView(context);
        userNameLabel.setTextSize(18);
        userNameLabel.setTextColor(DEFAULT_TEXT_COLOR);
        userNameLabel.setCompoundDrawablesWithIntrinsicBounds(this.app.getDrawable("uid.png"), null, null, null);
        LinearLayout.LayoutParams unlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        unlParams.weight = labelWeight;
        unWrapper.addView(userNameLabel, unlParams);

        EditText userNameInput = new EditText(context);
        this.accountInput = userNameInput;
        userNameInput.setTextColor(INPUT_TEXT_COLOR);
        userNameInput.setHintTextColor(HINT_COLOR);
        userNameInput.setPadding(inputPadding, 0, 0, 0);
        userNameInput.setBackgroundDrawable(app.getDrawable("login_input_bg.9.png"));
        userNameInput.setSingleLine(true);
        LinearLayout.LayoutParams unInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, this.inputHeight);
        unInputParams.leftMargin = (int) (10 * density);
        unInputParams.weight = 1.0f - labelWeight;
        unWrapper.addView(userNameInput, unInputParams);

        // password
        LinearLayout pwWrapper = new LinearLayout(context);
        // The password row is 20dp taller than an input, for example 87 + 30 = 117 px at density
        // 1.5, because the input inside it has a 10dp top margin.
        LinearLayout.LayoutParams pwWrapperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, this.inputHeight + (int) (20 * density));
        pwWrapper.setGravity(Gravity.CENTER_VERTICAL);
        pwWrapperParams.leftMargin = (int) (30 * density);
        pwWrapperParams.rightMargin = (int) (50 * density);
        pwWrapperParams.topMargin = (int) (10 * density);
        formLayout.addView(pwWrapper, pwWrapperParams);

        TextView pwdLabel = new TextView(context);
        pwdLabel.setTextSize(18);
        pwdLabel.setTextColor(DEFAULT_TEXT_COLOR);
        pwdLabel.setCompoundDrawablesWithIntrinsicBounds(this.app.getDrawable("key.png"), null, null, null);
        LinearLayout.LayoutParams pwdLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pwdLabelParams.weight = labelWeight;
        pwWrapper.addView(pwdLabel, pwdLabelParams);

        EditText pwdInput = new EditText(context);
        this.passwordInput = pwdInput;
        pwdInput.setGravity(Gravity.CENTER_VERTICAL);
        pwdInput.setTextColor(INPUT_TEXT_COLOR);
        pwdInput.setHintTextColor(HINT_COLOR);
        pwdInput.setPadding(inputPadding, 0, 0, 0);
        pwdInput.setBackgroundDrawable(app.getDrawable("login_input_bg.9.png"));
        pwdInput.setSingleLine(true);
        // Masked input by default. showAccountLogin and registerRandomAccount switch it to plain
        // text when they put in a generated password.
        pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdInput.setHint(app.getLocalizedString("chat_modify_pwd"));
        LinearLayout.LayoutParams pwInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, this.inputHeight);
        pwInputParams.topMargin = (int) (10 * density);
        pwInputParams.leftMargin = (int) (10 * density);
        pwInputParams.weight = 1.0f - labelWeight;
        pwWrapper.addView(pwdInput, pwInputParams);

        // button
        PressableImageView btn = new PressableImageView(context, this.app.getDrawable("login_btn_normal.png"), this.app.getDrawable("login_btn_selected.png"));
        btn.setImageDrawable(this.app.getDrawable("image_login.png"));
        // Login acts on the current loginType, so one button serves every method.
        btn.setId(ID_LOGIN_BUTTON);
        btn.setOnClickListener(clickListener);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = (int) (20 * density);
        btnParams.gravity = Gravity.CENTER_HORIZONTAL;
        formLayout.addView(btn, btnParams);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (20 * density);
        formLayout.addView(buttonRow, params);

        btn = new PressableImageView(context, app.getDrawable("register_normal.png"), app.getDrawable("register_selected.png"));
        btn.setId(ID_REGISTER_BUTTON);
        btn.setImageDrawable(this.app.getDrawable("image_register01.png"));
        btn.setOnClickListener(clickListener);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The register button normally has a 60dp right margin and no left margin. Below density
        // 1.0 it gets 40dp right and 10dp left, for example 30 px and 7 px at density 0.75.
        int marginRight = (int) (60 * density);
        int marginLeft = (int) (0 * density);
        if (density < 1.0f) {
            marginRight = (int) (40 * density);
            marginLeft = (int) (10 * density);
        }
        params.rightMargin = marginRight;
        params.leftMargin = marginLeft;
        buttonRow.addView(btn, params);

        // 快速登陆与回退
        if (type == TYPE_LEDOU) {
            // Only the account form gets a third button, quick login or correct-password; the
            // other forms get a return button instead.
            if (this.isQuickLogin) { // 快登
                PressableImageView quickLoginButton = new PressableImageView(context, app.getDrawable("register_normal.png"), app.getDrawable("register_selected.png"));
                quickLoginButton.setImageDrawable(app.getDrawable("image_quickly_login.png"));
                quickLoginButton.setOnClickListener(clickListener);
                quickLoginButton.setId(ID_QUICK_LOGIN_BUTTON);
                buttonRow.addView(quickLoginButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else if (app.getStringPreference(AUTO_NICKNAME_KEY) == null || app.getPlayer() != null
                    && app.getStringPreference(AUTO_NICKNAME_KEY).equals(app.getPlayer().nickname)) { // 纠错, for a generated account only in its own session
                // Reached when a last username is stored. Since && binds tighter than ||, the
                // correct-password button appears either when no generated name is stored, or when
                // a player is logged in whose nickname equals the stored generated name; otherwise
                // no third button is added.
                PressableImageView cipher = new PressableImageView(context, app.getDrawable("register_normal.png"), app.getDrawable("register_selected.png"));
                cipher.setId(ID_CIPHER_BUTTON);
                cipher.setImageDrawable(this.app.getDrawable("img_correct_cipher.png"));
                cipher.setOnClickListener(this.clickListener);
                buttonRow.addView(cipher, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } else {
            // Return rebuilds the account form.
            btn = new PressableImageView(context, app.getDrawable("register_normal.png"), app.getDrawable("register_selected.png"));
            btn.setImageDrawable(app.getDrawable("img_label_return.png"));
            btn.setId(ID_RETURN_BUTTON);
            btn.setOnClickListener(clickListener);
            buttonRow.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // add other options

        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        // Other-login row: a caption, then four icons. Each icon is 60dp, centred over a 73dp glow
        // image in its own slot, and only the glow of the current type shows.
        contentLayout.addView(wrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tip = new TextView(context);
        tip.setText(app.getLocalizedString("chat_other_login"));
        tip.setTextColor(0xffe8b06e);
        tip.setTextSize(18);
        tip.setGravity(Gravity.CENTER);
        tip.setBackgroundDrawable(app.getDrawable("login_bg01.png"));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (15 * density);
        textParams.leftMargin = (int) (25 * density);
        textParams.rightMargin = (int) (23 * density);
        wrapper.addView(tip, textParams);

        LinearLayout iconsLayout = new LinearLayout(context);
        iconsLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams iconsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconsParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconsParams.bottomMargin = (int) (25 * density);
        wrapper.addView(iconsLayout, iconsParams);

        float useWidth = 400 * density;
        int[] lightProportion = {(int) (73 * density), (int) (73 * density)};
        int[] btProportion = {(int) (60 * density), (int) (60 * density)};
        float editColWidth = 40 * density;

        // 图标间距，按屏幕宽度计算
        int[] screenSize = ScreenUtil.getScreenSize(context);
        // Same formula as in addOtherLoginOptions. For example, density 1.5 and screenSize[0] =
        // 800 give 187, clamped to 30; any negative result becomes 10dp.
        int iconSpacing = (int) ((screenSize[0] * density - editColWidth - useWidth) / (3) + 5 * density);
        Log.e("Log", "p = " + iconSpacing);
        // The upper cap is 30 raw pixels, while the fallback for a negative result is 10dp. At
        // density 2, for example, a negative result becomes 20 px, and a result of exactly 0 stays
        // 0.
        if (iconSpacing > 30) {
            iconSpacing = 30;
        } else if (iconSpacing < 0) {
            iconSpacing = (int) (10 * density);
        }

        // 乐逗
        RelativeLayout lay = new RelativeLayout(context);

        // Every slot except the last one, Renren, gets iconSpacing on its right, so the gaps fall
        // only between icons.
        LinearLayout.LayoutParams ledouParams = new LinearLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        ledouParams.rightMargin = iconSpacing;
        iconsLayout.addView(lay, ledouParams);

        ImageView ledouLight = new ImageView(context);
        ledouLight.setImageDrawable(app.getDrawable("light.png"));
        RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        pa.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(ledouLight, pa);

        ImageView bt = new ImageView(context);
        // All four icons share clickListener. The glow under each icon is a separate image with no
        // listener.
        bt.setOnClickListener(clickListener);
        bt.setId(ID_LEDOU_BUTTON);
        bt.setImageDrawable(app.getDrawable("icon_ledou.png"));
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(btProportion[0], btProportion[1]);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(bt, rparams);

        // QQ
        lay = new RelativeLayout(context);
        LinearLayout.LayoutParams qqParams = new LinearLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        qqParams.rightMargin = iconSpacing;
        iconsLayout.addView(lay, qqParams);

        ImageView qqLight = new ImageView(context);
        qqLight.setImageDrawable(app.getDrawable("light.png"));
        pa = new RelativeLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        pa.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(qqLight, pa);

        bt = new ImageView(context);
        bt.setOnClickListener(clickListener);
        bt.setId(ID_QQ_BUTTON);
        bt.setImageDrawable(app.getDrawable("icon_qq.png"));
        rparams = new RelativeLayout.LayoutParams(btProportion[0], btProportion[1]);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(bt, rparams);

        // 新浪
        lay = new RelativeLayout(context);

        LinearLayout.LayoutParams sinaParams = new LinearLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        sinaParams.rightMargin = iconSpacing;
        iconsLayout.addView(lay, sinaParams);

        ImageView sinaLight = new ImageView(context);
        sinaLight.setImageDrawable(app.getDrawable("light.png"));
        pa = new RelativeLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        pa.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(sinaLight, pa);

        bt = new ImageView(context);
        bt.setOnClickListener(clickListener);
        bt.setId(ID_SINA_BUTTON);
        bt.setImageDrawable(app.getDrawable("icon_xinlang.png"));
        rparams = new RelativeLayout.LayoutParams(btProportion[0], btProportion[1]);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(bt, rparams);

        // 人人
        lay = new RelativeLayout(context);
        iconsLayout.addView(lay, new LinearLayout.LayoutParams(lightProportion[0], lightProportion[1]));

        ImageView renrenLight = new ImageView(context);
        renrenLight.setImageDrawable(app.getDrawable("light.png"));
        pa = new RelativeLayout.LayoutParams(lightProportion[0], lightProportion[1]);
        pa.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(renrenLight, pa);

        bt = new ImageView(context);
        bt.setOnClickListener(clickListener);
        bt.setId(ID_RENREN_BUTTON);
        bt.setImageDrawable(app.getDrawable("icon_renren.png"));
        rparams = new RelativeLayout.LayoutParams(btProportion[0], btProportion[1]);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(bt, rparams);

        // All glows start hidden, and below exactly one, the glow for the type argument, is shown.
        ledouLight.setVisibility(View.INVISIBLE);
        qqLight.setVisibility(View.INVISIBLE);
        sinaLight.setVisibility(View.INVISIBLE);
        renrenLight.setVisibility(View.INVISIBLE);

        // 高亮当前登录方式
        View target = null;
        // Each of the four TYPE_ values has a case, and the callers pass only those.
        switch (type) {
        case TYPE_LEDOU:
            target = ledouLight;
            break;
        case TYPE_QQ:
            target = qqLight;
            break;
        case TYPE_SINA:
            target = sinaLight;
            break;
        case TYPE_RENREN:
            target = renrenLight;
            break;
        }
        target.setVisibility(View.VISIBLE);

    }

    private static final String LOGIN_ACCOUNT_KEY = "login_account";
    /**
     * Used as the name of the password parameter in the account login request, not as a preference
     * key.
     */
    private static final String LOGIN_PASSWORD_KEY = "login_password";

    // 自动生成的用户昵称
    private static final String AUTO_NICKNAME_KEY = "automatically_generated_user_nickname";
    // 自动生成的用户密码
    private static final String AUTO_PASSWORD_KEY = "automatically_generated_user_pwd";

    /**
     * Opens the forum page in a new task. Any exception from startActivity, such as no app that
     * handles the address, is swallowed, and the tap then does nothing.
     */
    private void forum() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bbs.gameforum.example/forum-227-1.html"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.activity.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    // 显示首次登录游戏的提示
    private void showLoginFirstTip() {
        Activity activity = this.activity;
        Context context = activity;

        DGCInternal app = this.app;
        float density = this.density;

        // First-login tip. It is stored in modifyMask, so both Back in onKeyDown and the confirm
        // button's CloseMaskClickListener can remove it. The mask is added to rootLayout last and
        // so covers the form and the links.
        RelativeLayout mask = new RelativeLayout(context);
        this.modifyMask = mask;
        mask.setBackgroundColor(0x66000000);
        mask.setClickable(true);
        RelativeLayout.LayoutParams pmParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        this.rootLayout.addView(mask, pmParams);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundDrawable(app.getDrawable("bg.png"));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mask.addView(layout, layoutParams);

        TextView label = new TextView(context);
        label.setTextColor(TIP_TEXT_COLOR);
        label.setCompoundDrawablesWithIntrinsicBounds(this.app.getDrawable("image_suggestion.png"), null, null, null);
        label.setTextSize(18);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // On high density the heading's top margin is 22dp instead of 30dp, and the suggestion
        // text below it gets 20dp instead of 30dp.
        if (this.isHighDensity) {
            labelParams.topMargin = (int) (22 * density);
        } else {
            labelParams.topMargin = (int) (30 * density);
        }
        layout.addView(label, labelParams);

        TextView suggestion = new TextView(context);
        suggestion.setText(app.getLocalizedString("tips_login_first"));
        suggestion.setTextColor(TIP_TEXT_COLOR);
        suggestion.setTextSize(18);

        LinearLayout.LayoutParams suggestionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        suggestionParams.leftMargin = (int) (60 * density);
        suggestionParams.rightMargin = (int) (60 * density);
        if (this.isHighDensity) {
            suggestionParams.topMargin = (int) (20 * density);
        } else {
            suggestionParams.topMargin = (int) (30 * density);
        }
        suggestionParams.weight = 1.0f;
        layout.addView(suggestion, suggestionParams);

        PressableImageView enter = new PressableImageView(context, app.getDrawable("register_normal.png"), app.getDrawable("register_selected.png"));
        enter.setImageDrawable(app.getDrawable("img_label_affirm.png"));
        LinearLayout.LayoutParams erParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        erParams.bottomMargin = (int) (60 * density);
        layout.addView(enter, erParams);
        // Confirm only removes this mask and clears modifyMask. The generated account stays in the
        // form and still has to be logged in with the login button.
        enter.setOnClickListener(new CloseMaskClickListener(this, mask));
    }

    /**
     * Alphabet for generatePassword; its length of 10 bounds the random index.
     */
    private static final char[] DIGITS = {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9'
    };

    /**
     * Builds "fsr" followed by seven random decimal digits, for example fsr0482913, 10 characters
     * in all. The name starts with a letter and is alphanumeric, within the 6 to 32 character rule
     * that register() applies, although this path calls GameCenterApi.register directly.
     */
    private static String generateUsername() {
        Random rnd = new Random();
        StringBuilder builder = new StringBuilder(11);
        builder.append("fsr");
        for (int i = 0; i < 7; i++) {
            builder.append(rnd.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * Six digits, each drawn from SecureRandom over DIGITS, for example 048213; leading zeros are
     * kept since the result is text. The length of 6 meets the minimum that register() requires.
     */
    static String generatePassword() {
        SecureRandom rnd = new SecureRandom();
        StringBuilder builder = new StringBuilder(6);
        int len = DIGITS.length;
        for (int i = 0; i < 6; i++) {
            builder.append(DIGITS[rnd.nextInt(len)]);
        }
        return builder.toString();
    }

    /**
     * Shows the spinner, puts the new name and password in the form with the password as plain
     * text, and registers on the RequestManager executor. RegisterRandomAccountTask stores the
     * account and then shows the first-login tip.
     */
    private void registerRandomAccount() {
        this.showProgress();
        String username = generateUsername();
        String password = generatePassword();
        // update view
        accountInput.setText(username);
        // The input type is changed before the text is set, so the generated digits show unmasked.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setText(password);
        // register
        RequestManager.executor.execute(new RegisterRandomAccountTask(this, username, password));
    }

    /**
     * Back closes the topmost custom layer: first the QQ page, otherwise a tip or modify panel
     * held in modifyMask. Only when neither exists does Back reach Dialog's default handling.
     * Returning true marks the key as consumed.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // 返回键
            if (this.progressMask != null) {
                // The account form is rebuilt under the QQ page before the page is removed, so the
                // user lands on the account form rather than the empty QQ form.
                showAccountLogin(activity);
                this.rootLayout.removeView(this.progressMask);
                this.progressMask = null;
            } else if (this.modifyMask != null) {
                this.rootLayout.removeView(this.modifyMask);
                this.modifyMask = null;
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;

        // Search is consumed, so the key has no effect while the dialog is open.
        case KeyEvent.KEYCODE_SEARCH:
            // 搜索键
            return true;

        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The panel builds views, so it is built inline on the main looper thread and posted there
     * from any other thread. The flag goes to ModifyPasswordRunnable as isModify.
     */
    private void showModifyPanel(boolean secondary) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            new ModifyPasswordRunnable(secondary).run();
        } else {
            this.app.postToMain(new ModifyPasswordRunnable(secondary));
        }
    }

    /**
     * Inner class that builds the modify-password panel as a mask over the whole frame and stores
     * it in modifyMask, so Back removes it. Which rows show depends on whether a generated name is
     * stored and whether the player has a password.
     */
    final class ModifyPasswordRunnable implements Runnable {
        public ModifyPasswordRunnable(boolean showTitle) {
            this.isModify = showTitle;
        }

        boolean isModify;

        boolean passwordModified;

        LoginDialog dialog = LoginDialog.this;

        @Override
        public final void run() {
            Activity activity = dialog.activity;
            Context context = activity;

            DGCInternal app = dialog.app;
            // True when a quick-login account's name is stored, as RegisterRandomAccountTask does
            // on success.
            boolean hasUsername = (app.getStringPreference(LoginDialog.AUTO_NICKNAME_KEY) != null);
            final float density = dialog.density;
            // The label slides up out of the way while the panel is shown.
            dialog.playFengyunLabelAnimation();

            int leftRightPadding = (int) (50 * density);

            // 遮罩
            RelativeLayout mask = new RelativeLayout(context);
            dialog.modifyMask = mask;
            mask.setBackgroundColor(0x66000000);
            mask.setClickable(true);
            RelativeLayout.LayoutParams pmParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            dialog.rootLayout.addView(mask, pmParams);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setBackgroundDrawable(app.getDrawable("bg.png"));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mask.addView(layout, layoutParams);

            // 文字描述
            TextView accountLbl = new TextView(context);
            accountLbl.setGravity(Gravity.CENTER);
            accountLbl.setTextColor(Color.WHITE);
            accountLbl.setCompoundDrawables(app.getDrawable("image_correct_uid.png"), null, null, null);
            accountLbl.setTextSize(18);
            LinearLayout.LayoutParams accountLblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (dialog.isHighDensity) {
                accountLblParams.topMargin = (int) (55 * density);
            } else {
                accountLblParams.topMargin = (int) (35 * density);
            }
            layout.addView(accountLbl, accountLblParams);

            int spacing = (int) (12 * density);

            // 原用户名
            LinearLayout oidRowLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            oidRowLayout.setGravity(Gravity.CENTER_VERTICAL);
            params.topMargin = (int) (30 * density);
            params.leftMargin = leftRightPadding;
            params.rightMargin = leftRightPadding;
            layout.addView(oidRowLayout, params);

            TextView oidLbl = new TextView(context);
            oidLbl.setTextSize(18);
            oidLbl.setTextColor(DEFAULT_TEXT_COLOR);
            oidLbl.setCompoundDrawablesWithIntrinsicBounds(this.dialog.app.getDrawable("uid.png"), null, null, null);
            LinearLayout.LayoutParams oidLblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Same FILL_PARENT-plus-weight split as the login form: the label's 0.65 leaves it
            // roughly 35% of the row, and the input gets about 65%.
            oidLblParams.weight = 0.65f;
            oidRowLayout.addView(oidLbl, oidLblParams);

            EditText oidInput = new EditText(context);
            oidInput.setBackgroundDrawable(app.getDrawable("login_input_bg.9.png"));
            oidInput.setSingleLine(true);
            oidInput.setTextColor(INPUT_TEXT_COLOR);
            oidInput.setHintTextColor(HINT_COLOR);
            oidInput.setPadding(inputPadding, 0, 0, 0);
            LinearLayout.LayoutParams oidInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, this.dialog.inputHeight);
            oidInputParams.weight = 1.0f - 0.65f;
            oidRowLayout.addView(oidInput, oidInputParams);

            // 原密码
            LinearLayout oldPwdRowLayout = new LinearLayout(context);
            oldPwdRowLayout.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams oldPwdRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            oldPwdRowParams.topMargin = spacing;
            oldPwdRowParams.leftMargin = leftRightPadding;
            oldPwdRowParams.rightMargin = leftRightPadding;
            layout.addView(oldPwdRowLayout, oldPwdRowParams);

            TextView oldPwdLbl = new TextView(context);
            oldPwdLbl.setTextSize(18);
            oldPwdLbl.setTextColor(DEFAULT_TEXT_COLOR);
            oldPwdLbl.setCompoundDrawablesWithIntrinsicBounds(this.dialog.app.getDrawable("key.png"), null, null, null);
            LinearLayout.LayoutParams oldPwdLblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            oldPwdLblParams.weight = 0.65f;
            oldPwdRowLayout.addView(oldPwdLbl, oldPwdLblParams);

            EditText oldPasswordEdit = new EditText(context);
            oldPasswordEdit.setBackgroundDrawable(app.getDrawable("login_input_bg.9.png"));
            oldPasswordEdit.setSingleLine(true);
            oldPasswordEdit.setTextColor(INPUT_TEXT_COLOR);
            oldPasswordEdit.setPadding(inputPadding, 0, 0, 0);
            oldPasswordEdit.setHintTextColor(HINT_COLOR);
            oldPasswordEdit.setHint(app.getLocalizedString("fengyun_modify_hint_old_password"));
            oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            LinearLayout.LayoutParams oldPwdInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, this.dialog.inputHeight);
            oldPwdInputParams.weight = 1.0f - 0.65f;
            oldPwdRowLayout.addView(oldPasswordEdit, oldPwdInputParams);

            // 新用户名
            LinearLayout newAccountRowLayout = new LinearLayout(context);
            newAccountRowLayout.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams newAccountRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            newAccountRowParams.topMargin = spacing;
            newAccountRowParams.leftMargin = leftRightPadding;
            newAccountRowParams.rightMargin = leftRightPadding;
            layout.addView(newAccountRowLayout, newAccountRowParams);

            TextView newAccountLbl = new TextView(context);
            newAccountLbl.setId(1120);
            newAccountLbl.setTextSize(18);
            newAccountLbl.setTextColor(DEFAULT_TEXT_COLOR);
            newAccountLbl.setCompoundDrawablesWithIntrinsicBounds(this.dialog.app.getDrawable("new_uid.png"), null, null, null);
            LinearLayout.LayoutParams newAccountLblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            newAccountLblParams.weight = 0.65f;
            newAccountRowLayout.addView(newAccountLbl, newAccountLblParams);

            EditText newAccountEdit = new EditText(context);
            newAccountEdit.setBackgroundDrawable(app.getDrawable("login_input_bg.9.png"));
            newAccountEdit.setSingleLine(true);
            newAccountEdit.setTextColor(INPUT_TEXT_COLOR);
            newAccountEdit.setHintTextColor(HINT_COLOR);
            newAccountEdit.setId(1121);
            newAccountEdit.setPadding(inputPadding, 0, 0, 0);
            newAccountEdit.setHint(app.getLocalizedString("fengyun_modify_hint_new_account"));
            LinearLayout.LayoutParams newAccountInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, this.dialog.inputHeight);
            newAccountInputParams.weight = 1.0f - 0.65f;
            newAccountRowLayout.addView(newAccountEdit, newAccountInputParams);

            // 新密码
            LinearLayout newPwdRowLayout = new LinearLayout(context);
            newPwdRowLayout.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams newPwdRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            newPwdRowParams.topMargin = spacing;
            newPwdRowParams.leftMargin = leftRightPadding;
            newPwdRowParams.rightMargin = leftRightPadding;
            layout.addView(newPwdRowLayout, newPwdRowParams);

            TextView newPwdLbl = new TextView(context);
            newPwdLbl.setId(1130);
            newPwdLbl.setTextSize(18);
            newPwdLbl.setTextColor(DEFAULT_TEXT_COLOR);
            newPwdLbl.setCompoundDrawablesWithIntrinsicBounds(this.dialog.app.getDrawable("new_key.png"), null, null, null);
            LinearLayout.LayoutParams newPwdLblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            newPwdLblParams.weight = 0.65f;
            newPwdRowLayout.addView(newPwdLbl, newPwdLblParams);

            EditText newPasswordEdit = new EditText(context);
            newPasswordEdit.setBackgroundDrawable(app.getDrawable("login_input_bg.9.png"));
            newPasswordEdit.setSingleLine(true);
            newPasswordEdit.setTextColor(INPUT_TEXT_COLOR);
            newPasswordEdit.setHintTextColor(HINT_COLOR);
            newPasswordEdit.setPadding(inputPadding, 0, 0, 0);
            newPasswordEdit.setId(1131);
            newPasswordEdit.setHint(app.getLocalizedString("fengyun_modify_hint_new_password"));
            LinearLayout.LayoutParams newPwdInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, this.dialog.inputHeight);
            newPwdInputParams.weight = 1.0f - 0.65f;
            newPwdRowLayout.addView(newPasswordEdit, newPwdInputParams);

            // app.getPlayer() is dereferenced when no generated name is stored, so a player must
            // be logged in then. With a password already set, the new-name row is hidden and the
            // old name is shown disabled, so only the password changes. Otherwise the old-name and
            // old-password rows are hidden.
            if (!hasUsername && app.getPlayer().hasPassword) {
                // 已经存在用户名，不能修改，隐藏新用户名
                newAccountRowLayout.setVisibility(View.GONE);
                oidInput.setText(app.getPlayer().nickname);
                oidInput.setEnabled(false);
            } else {
                // 初次设置，隐藏原用户名与原密码
                oidRowLayout.setVisibility(View.GONE);
                oldPwdRowLayout.setVisibility(View.GONE);
                // The first visible row takes over the 30dp gap the hidden old-name row had. The
                // params object is already attached to the row, so requestLayout is needed for the
                // change to take effect.
                newAccountRowParams.topMargin = (int) (30 * density);
                newAccountRowLayout.requestLayout();
            }

            // 按钮
            LinearLayout buttonLayout = new LinearLayout(dialog.activity);
            buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.leftMargin = (int) (30 * density);
            buttonParams.rightMargin = (int) (30 * density);
            buttonParams.topMargin = (int) (20 * density);
            buttonParams.bottomMargin = (int) (40 * density);
            layout.addView(buttonLayout, buttonParams);

            PressableImageView modifyButton = new PressableImageView(dialog.activity, dialog.app.getDrawable("register_normal.png"), dialog.app.getDrawable("register_selected.png"));
            modifyButton.setImageDrawable(dialog.app.getDrawable("img_label_affirm.png"));
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.rightMargin = (int) (20 * density);
            buttonLayout.addView(modifyButton, p);
            // ModifyConfirmListener receives both new fields and the old password field; the old-name field
            // is not passed.
            modifyButton.setOnClickListener(new ModifyConfirmListener(this, hasUsername, app, newAccountEdit, newPasswordEdit, oldPasswordEdit));

            PressableImageView exitButton = new PressableImageView(dialog.activity, dialog.app.getDrawable("register_normal.png"), dialog.app.getDrawable("register_selected.png"));
            exitButton.setImageDrawable(dialog.app.getDrawable("img_label_return.png"));
            // ModifyReturnListener gets the mask so the return button can remove this panel.
            exitButton.setOnClickListener(new ModifyReturnListener(this, mask, app));
            p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayout.addView(exitButton, p);

        }
    }

    void showToast(String text) {
        // Toasts must be shown from the main thread, so calls from callbacks on other threads are
        // posted there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Toast.makeText(this.app.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            this.app.postToMain(new ToastTask(this, text));
        }
    }

    // 注册
    private void register() {
        DGCInternal app = this.app;
        // Both fields are trimmed before the checks, so leading or trailing spaces never reach the
        // server.
        String username = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {// 验证通过
            // matches() needs the whole string to fit: a letter, then 5 to 31 letters or digits, 6
            // to 32 characters in all. For example "a12345" passes, while "1abcde" and "abc" fail.
            if (!username.matches("[a-zA-Z][a-zA-Z0-9]{5,31}")) {
                this.showToast(app.getLocalizedString("fengyun_register_username_invalid"));
            } else if (password.length() < 6 || password.length() > 32) {
                // Reached when the name is valid but the trimmed password is shorter than 6 or
                // longer than 32 characters; any characters are allowed.
                this.showToast(app.getLocalizedString("fengyun_register_password_invalid"));
            } else {
                this.showProgress();
                // RegisterCallback parses the register response exactly like an account login
                // response, so a successful register logs the new account in at once.
                GameCenterApi.register(username, password, null, new RegisterCallback(this, app, username, password));
            }
        } else {
            showToast(app.getLocalizedString("fengyun_register_failed_empty"));
        }
    }

    private void login(int type) {
        DGCInternal app = this.app;
        String username = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // 验证通过
            if (password.equals("******") && (type == TYPE_LEDOU && username.equals(UserStore.getInstance(app.getContext()).getLastUsername()) || (type == TYPE_SINA && username.equals(app.getStringPreference(LAST_SINA_USER_KEY))) || (type == TYPE_RENREN && username.equals(app.getStringPreference(LAST_RENREN_USER_KEY))))) {
                // Reached only for the exact marker "******" together with the name stored for the
                // given type: UserStore's last username for the account form, or the stored Sina
                // or Renren name. Any other password, including six typed asterisks with a
                // different name, goes to the server.
                this.showProgress();
                // The cached login is posted to the main thread; it logs in with the kept session and
                // sends no password.
                app.postToMain(new CachedLoginTask(this, app, username, password));
            } else {
                this.showProgress();
                // Branches on the field, which LoginClickListener also passes in as type, so the
                // two agree.
                if (this.loginType == TYPE_LEDOU) {
                    // The request carries the trimmed name as login_name and the trimmed password
                    // under LOGIN_PASSWORD_KEY; LedouLoginCallback handles the response.
                    Request request = RequestFactory.create(0);
                    request.addParam("login_name", username);
                    request.addParam(LOGIN_PASSWORD_KEY, password);
                    request.setCallback(new LedouLoginCallback(this, app, username, password));
                    request.send();
                } else {
                    // Sina is sent as 1 and Renren as 2; any other type stays 0.
                    int thirdPartyType = 0;
                    switch (type) {
                    case TYPE_SINA:
                        thirdPartyType = 1;
                        break;
                    case TYPE_RENREN:
                        thirdPartyType = 2;
                        break;
                    }
                    GameCenterApi.thirdPartyLogin(app.getGameId(), String.valueOf(thirdPartyType), username, password, app.getClientId(), new ThirdPartyLoginCallback(this, app, username, password));
                }
            }
        } else {
            showToast(app.getLocalizedString("fengyun_login_failed_empty"));
        }
    }

    /**
     * Login failures come here from the callbacks. The spinner is hidden first, then a toast shows
     * the localized failure text, ", " and the app's message for the error.
     */
    private void showLoginError(RequestError error) {
        // hide progress
        this.hideProgress();
        showToast(app.getLocalizedString("fengyun_login_failed") + ", " + app.getErrorMessage(error));

    }

    /**
     * Saves the player's id and nickname in UserStore, then reports the constructor's channel for
     * this player. The json map goes unchanged to ChannelReportCallback, which reads only "token"
     * and "secret" from it.
     */
    private void onLoginSuccess(Account account, final HashMap<String, String> json) {
        final DGCInternal app = this.app;

        // 当前用户
        UserStore userStore = UserStore.getInstance(app.getContext());
        Player player = account.player;
        userStore.saveUser(player.id, player.nickname);

        GameCenterApi.reportChannel(player.id, this.channel, new ChannelReportCallback(this, app, json));

    }

    // -------------------
    // PROGRESS
    // -------------------
    private Runnable showProgressTask = new ShowProgressTask(this);

    /**
     * Touches views, so it runs inline when already on the main looper thread and is posted there
     * from any other thread. Inline means the mask is shown before the caller's next
     * line.
     */
    final void showProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.showProgressTask.run();
        } else {
            this.app.postToMain(showProgressTask);
        }
    }

    /**
     * One instance is reused for every post. Running it more than once does no harm, since it only
     * sets the overlay to GONE.
     */
    private Runnable hideProgressTask = new HideProgressTask(this);

    /**
     * 隐藏进度
     */
    final void hideProgress() {
        // When called before any showProgress, the task finds no overlay and does nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.hideProgressTask.run();
        } else {
            this.app.postToMain(hideProgressTask);
        }
    }

    /**
     * 设置回调监听器.
     * @param resultListener
     */
    public final void setResultListener(ResultListener resultListener) {
        // With no listener set, a successful login still closes the dialog but reports to no one.
        this.resultListener = resultListener;
    }

    /**
     * Static nested listener that holds the dialog and dispatches every button of the dialog by
     * view id.
     */
    static final class LoginClickListener implements View.OnClickListener {
        private final LoginDialog dialog;

        LoginClickListener(LoginDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            LoginDialog dialog = this.dialog;
            DGCInternal app = dialog.app;
            switch (v.getId()) {
            case ID_BBS:
                dialog.forum();
                break;
            case ID_LOGIN_BUTTON:
                // The field loginType is passed, so the login button acts on whichever form is
                // showing.
                dialog.login(dialog.loginType);
                break;
            case ID_RETURN_BUTTON:
            // Return and the Ledou icon both rebuild the account form, which also drops a register
            // panel that is showing.
            case ID_LEDOU_BUTTON:
                dialog.showAccountLogin(dialog.activity);
                break;
            case ID_CONFIRM_BUTTON:
                dialog.register();
                break;
            case ID_REGISTER_BUTTON:
                // The register panel is built inside the current contentLayout, under the current
                // icon row.
                dialog.showRegisterPanel(dialog.activity, dialog.contentLayout);
                break;
            case ID_CIPHER_BUTTON:
                // Always opens the panel with true; the panel itself decides its rows from the
                // stored generated name and the player.
                dialog.showModifyPanel(true);
                break;
            case ID_QUICK_LOGIN_BUTTON:
                // Generates and registers an account in one tap; the user still logs in with the
                // login button afterwards.
                dialog.registerRandomAccount();
                break;
            case ID_QQ_BUTTON:
                // Same as the automatic QQ login: a QQ account already bound to this client logs in
                // at once, otherwise LastQqLoginCallback opens the QQ login page.
                dialog.showProgress();
                GameCenterApi.thirdPartyLogin(app.getGameId(), "4", "qq", "qq", app.getClientId(), new LastQqLoginCallback(dialog, dialog.activity, app));
                break;
            case ID_SINA_BUTTON:
                dialog.showSinaLogin(dialog.activity);
                break;
            case ID_RENREN_BUTTON:
                dialog.showRenrenLogin(dialog.activity);
                break;
            }
        }
    }

    /**
     * The blocking progress mask; it is built once into progressOverlay and shown again on top later.
     */
    static final class ShowProgressTask implements Runnable {
        private final LoginDialog dialog;

        ShowProgressTask(LoginDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void run() {
            LoginDialog dialog = this.dialog;
            // The overlay is built on first use: a 40% black clickable frame with a centred
            // ProgressBar, sized to fill rootLayout.
            if (dialog.progressOverlay == null) {
                FrameLayout mask = new FrameLayout(dialog.activity);
                mask.setBackgroundColor(0x66000000);
                mask.setClickable(true);
                mask.addView(new ProgressBar(dialog.activity), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // Added last, it sits above everything that existed at that moment.
                dialog.rootLayout.addView(mask, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT));
                dialog.progressOverlay = mask;
            }
            // bringToFront is needed because masks added later, such as the QQ page or the modify
            // panel, would otherwise draw above the spinner.
            dialog.progressOverlay.bringToFront();
            dialog.progressOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay but keeps it in the tree for the next showProgress.
     */
    static final class HideProgressTask implements Runnable {
        private final LoginDialog dialog;

        HideProgressTask(LoginDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void run() {
            if (dialog.progressOverlay != null) {
                dialog.progressOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posted by showToast when it is called off the main thread. It shows the toast with the app
     * context, as the inline path does.
     */
    static final class ToastTask implements Runnable {
        private final LoginDialog dialog;
        private final String text;

        ToastTask(LoginDialog dialog, String text) {
            this.dialog = dialog;
            this.text = text;
        }

        @Override
        public final void run() {
            Toast.makeText(dialog.app.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the first-login tip: it removes the tip's mask and clears modifyMask, so Back no
     * longer tries to remove it.
     */
    static final class CloseMaskClickListener implements View.OnClickListener {
        private final LoginDialog dialog;
        private final RelativeLayout mask;

        CloseMaskClickListener(LoginDialog dialog, RelativeLayout mask) {
            this.dialog = dialog;
            this.mask = mask;
        }

        @Override
        public final void onClick(View v) {
            dialog.rootLayout.removeView(mask);
            dialog.modifyMask = null;
        }
    }

    /**
     * Registers the generated account on a worker thread. Once it exists its name and encrypted
     * password are kept for showAccountLogin, the form goes on showing them and the first-login tip,
     * posted back to the main thread, asks the user to note them before logging in.
     */
    static final class RegisterRandomAccountTask implements Runnable, RequestCallback {
        private final LoginDialog dialog;
        private final String username;
        private final String password;
        /**
         * The same object runs twice: first on the executor to register, then on the main thread
         * after onSuccess posts it. volatile makes the write in onSuccess visible to that second
         * run.
         */
        private volatile boolean registered;

        RegisterRandomAccountTask(LoginDialog dialog, String username, String password) {
            this.dialog = dialog;
            this.username = username;
            this.password = password;
        }

        @Override
        public final void run() {
            // The second run, after a successful register, shows the tip; the first run sends the
            // request with this object as its callback.
            if (registered) {
                dialog.showLoginFirstTip();
            } else {
                GameCenterApi.register(username, password, null, this);
            }
        }

        @Override
        public final void onSuccess(Object result) {
            DGCInternal app = dialog.app;
            // Storing the name and the encrypted password lets showAccountLogin fill them in later
            // and makes hasUsername true in the modify panel.
            app.saveSetting(AUTO_NICKNAME_KEY, username);
            app.saveSetting(AUTO_PASSWORD_KEY, app.getPasswordCipher().encrypt(password));
            // Set before postToMain, so the posted run takes the tip branch rather than
            // registering again.
            registered = true;
            dialog.hideProgress();
            app.postToMain(this);
        }

        @Override
        public final void onFail(RequestError error) {
            // On failure the form keeps showing the generated name and password; only the spinner
            // goes and a toast explains the error.
            dialog.hideProgress();
            dialog.showToast(dialog.app.getLocalizedString("fengyun_register_failed") + ", " + dialog.app.getErrorMessage(error));
        }
    }

    /**
     * Login result of an account: the session it hands out becomes the SDK's session, the account is
     * fetched with it, and the raw response map goes on to onLoginSuccess.
     */
    static class LedouLoginCallback implements RequestCallback, LibraryImpl.ResultListener {
        final LoginDialog dialog;
        final DGCInternal app;
        final String username;
        /**
         * Kept between onSuccess and onResourceResult, because the account arrives in a second
         * callback.
         */
        private HashMap<String, String> json;

        /**
         * The password argument is not stored; only the name is kept, for saveLastLogin in the
         * subclasses.
         */
        LedouLoginCallback(LoginDialog dialog, DGCInternal app, String username, String password) {
            this.dialog = dialog;
            this.app = app;
            this.username = username;
        }

        @Override
        public void onSuccess(Object result) {
            HashMap<String, String> json = new HashMap<String, String>();
            try {
                // The response must be a JSON object; each top-level key is copied into the map,
                // with its value read through getString.
                JSONObject object = new JSONObject((String) result);
                for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                    String key = keys.next();
                    json.put(key, object.getString(key));
                }
            } catch (JSONException e) {
                // A response that fails to parse is reported as LOGIN_FAILED, and the return comes
                // before any session state is changed.
                onFail(RequestErrors.LOGIN_FAILED);
                return;
            }
            this.json = json;
            String userId = json.get("user_id");
            String token = json.get("token");
            // A missing "user_id" or "token" key gives null here. The id and token are set before
            // the app is notified and marked authenticated, and only then is the account fetched.
            app.setUserId(userId);
            app.setUserToken(token);
            app.onLoginCompleted(userId, token);
            app.setAuthenticated(true);
            // The next start logs in with this session, so the stored user can log in again with
            // the cached "******".
            app.setAutoLogin(true);
            // Fetches the account with the new session. The result comes back through
            // onResourceResult, or onAccountResult on error.
            app.runInBackground(this, true, false);
        }

        @Override
        public void onFail(RequestError error) {
            dialog.showLoginError(error);
        }

        @Override
        public final void onResourceResult(Account account) {
            // The login is saved before onLoginSuccess, through the hook that the subclasses
            // override.
            saveLastLogin();
            dialog.onLoginSuccess(account, json);
        }

        @Override
        public final void onAccountResult(RequestError error) {
            dialog.showLoginError(error);
        }

        /**
         * Hook for what a successful login stores; account logins store only their type.
         */
        void saveLastLogin() {
            app.putInt(LAST_LOGIN_TYPE_KEY, TYPE_LEDOU);
        }
    }

    /**
     * Sina, Renren and QQ results: the login type and the Sina or Renren name are kept so the next
     * dialog opens that form filled in.
     */
    static class ThirdPartyLoginCallback extends LedouLoginCallback {
        ThirdPartyLoginCallback(LoginDialog dialog, DGCInternal app, String username, String password) {
            super(dialog, app, username, password);
        }

        @Override
        void saveLastLogin() {
            // Reads the dialog's loginType as it is when the account arrives, not when the request
            // was sent.
            int type = dialog.loginType;
            app.putInt(LAST_LOGIN_TYPE_KEY, type);
            if (type == TYPE_SINA) {
                app.saveSetting(LAST_SINA_USER_KEY, username);
            } else if (type == TYPE_RENREN) {
                app.saveSetting(LAST_RENREN_USER_KEY, username);
            }
            // Pairs the typed name with the session id. CachedLoginTask compares the fetched
            // player's id against this pairing before it accepts the asterisk marker.
            UserStore.getInstance(app.getContext()).saveUserId(username, app.getSession().id);
        }
    }

    /**
     * Login with the QQ account bound to this client. Without one the QQ login page opens on the
     * main thread.
     */
    static final class LastQqLoginCallback extends ThirdPartyLoginCallback implements Runnable {
        private final Activity activity;

        LastQqLoginCallback(LoginDialog dialog, Activity activity, DGCInternal app) {
            super(dialog, app, "qq", "qq");
            this.activity = activity;
        }

        @Override
        public final void onFail(RequestError error) {
            // A failed attempt with the bound QQ account is not an error here. The spinner is
            // hidden and the QQ page is opened on the main thread, since that builds views.
            dialog.hideProgress();
            app.postToMain(this);
        }

        @Override
        public final void run() {
            // webUrl must be set before showQqLogin, which loads it.
            dialog.webUrl = GameCenterApi.getQqLoginUrl(app.getGameId(), app.getClientId());
            dialog.showQqLogin(activity);
        }

        @Override
        void saveLastLogin() {
            // Only the type is stored for QQ, so the next construction retries the bound-account
            // login.
            app.putInt(LAST_LOGIN_TYPE_KEY, TYPE_QQ);
        }
    }

    static final class QqLoginChromeClient extends WebChromeClient {
        private final TextView progressTv;
        private final String format;

        QqLoginChromeClient(LoginDialog dialog, TextView progressTv, String format, DGCInternal app, Context context) {
            this.progressTv = progressTv;
            this.format = format;
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            try {
                progressTv.setText(String.format(format, newProgress + "%"));
            } catch (Exception e) {
                progressTv.setText(newProgress + "%");
            }
            // The text hides at 100%, leaving the loaded page unobstructed.
            progressTv.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The QQ login page ends on the server's done address once the QQ account is bound to this
     * client; the login then goes on as a QQ login.
     */
    static final class QqLoginWebViewClient extends WebViewClient {
        private final LoginDialog dialog;
        private final DGCInternal app;

        QqLoginWebViewClient(LoginDialog dialog, DGCInternal app, Context context, WebView webView) {
            this.dialog = dialog;
            this.app = app;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every other address itself.
            if (!GameCenterApi.isQqLoginDone(url)) {
                return false;
            }
            // The QQ layer is removed and its field cleared, so Back no longer rebuilds the
            // account form.
            dialog.rootLayout.removeView(dialog.progressMask);
            dialog.progressMask = null;
            dialog.showProgress();
            // A plain ThirdPartyLoginCallback is used, so a failure here shows an error instead of
            // reopening the QQ page.
            GameCenterApi.thirdPartyLogin(app.getGameId(), "4", "qq", "qq", app.getClientId(), new ThirdPartyLoginCallback(dialog, app, "qq", "qq"));
            // Returning true stops the WebView from loading the done address.
            return true;
        }
    }

    /**
     * Login with the stored session when its account is the one last logged in under the given
     * name: the account is fetched with it and a fresh login result stands in for the response map.
     */
    static final class CachedLoginTask implements Runnable, LibraryImpl.ResultListener, RequestCallback {
        private final LoginDialog dialog;
        private final DGCInternal app;
        private final String username;
        /**
         * Set in onResourceResult and read in onSuccess, because the login result arrives in a
         * second callback after the account.
         */
        private Account account;

        CachedLoginTask(LoginDialog dialog, DGCInternal app, String username, String password) {
            this.dialog = dialog;
            this.app = app;
            this.username = username;
        }

        @Override
        public final void run() {
            // Runs on the main thread after login() posts it, and fetches the account for the
            // session the app already holds.
            app.runInBackground(this, true, false);
        }

        @Override
        public final void onResourceResult(Account account) {
            this.account = account;
            // "******" stands only for the account last logged in under this name; for another
            // session the password must be typed.
            if (!account.player.id.equals(UserStore.getInstance(app.getContext()).getUserId(username))) {
                dialog.showLoginError(RequestErrors.LOGIN_FAILED);
                return;
            }
            // Once the account matches, token and secret come from LoginRequests for this player
            // and the dialog's appKey.
            LoginRequests.fetchLoginResult(account.player.id, dialog.appKey, this);
        }

        @Override
        public final void onSuccess(Object result) {
            // The login result supplies only token and secret. onLoginSuccess does not read the
            // map, and ChannelReportCallback reads just those two keys.
            LoginResult login = (LoginResult) result;
            HashMap<String, String> json = new HashMap<String, String>();
            json.put("token", login.token);
            json.put("secret", login.secret);
            dialog.onLoginSuccess(account, json);
        }

        @Override
        public final void onAccountResult(RequestError error) {
            dialog.showLoginError(error);
        }

        @Override
        public final void onFail(RequestError error) {
            dialog.showLoginError(error);
        }
    }

    /**
     * Register result: the new account is logged in at once.
     */
    static final class RegisterCallback extends LedouLoginCallback {
        RegisterCallback(LoginDialog dialog, DGCInternal app, String username, String password) {
            super(dialog, app, username, password);
        }

        /**
         * Register failures hide the spinner and use the register-failed text instead of the login
         * error; success is handled by the inherited account-login path.
         */
        @Override
        public final void onFail(RequestError error) {
            dialog.hideProgress();
            dialog.showToast(app.getLocalizedString("fengyun_register_failed") + ", " + app.getErrorMessage(error));
        }
    }

    /**
     * Last step of every login: closes the dialog and hands the session id and the token and secret
     * of the login response to the listener.
     */
    static final class ChannelReportCallback implements RequestCallback {
        private final LoginDialog dialog;
        private final DGCInternal app;
        private final HashMap<String, String> json;

        ChannelReportCallback(LoginDialog dialog, DGCInternal app, HashMap<String, String> json) {
            this.dialog = dialog;
            this.app = app;
            this.json = json;
        }

        @Override
        public final void onSuccess(Object result) {
            // The spinner is hidden and the dialog dismissed before the listener runs.
            dialog.hideProgress();
            dialog.dismiss();
            if (dialog.resultListener != null) {
                // playerId receives the current session id, not the player's id from the account.
                dialog.resultListener.onResult(dialog.appKey, app.getSession().id, json.get("token"), json.get("secret"));
            }
        }

        @Override
        public final void onFail(RequestError error) {
            // A failed channel report is shown as a login error and the dialog stays open,
            // although the session was already set in the earlier steps.
            dialog.showLoginError(error);
        }
    }

}
