/*
 * Shows the login screen, checks the entered account and password, and picks an online or offline
 * login by whether a Conversation connection is up, then hands the entity to the presenter's login
 * or offlineLogin. The presenter calls back onShowLoginInfo to fill the fields with stored
 * credentials when the page is displayed, and onLoginSuccess to route to the home page and finish
 * the hosting activity. The title bar offers an about entry and, when enabled, a language setting
 * whose OK result leads to a restart prompt. When BoxClientConfig turns AV on, displaying the page
 * also asks for the overlay permission.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.msg.mina.MinaClientManager;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.ViewHolderProviders;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.ConnectionMode;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.Conversation;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultUserLoginFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.DefaultUserLoginViewHolder;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultUserLoginPresenterImpl;
import com.zendador.cloud.platform.strategy.core.kit.common.language.LanguageManager;
import com.zendador.cloud.platform.strategy.core.kit.common.language.LanguageSettingsActivity;
import com.zendador.cloud.platform.strategy.core.kit.tools.NetworkUtils;
import com.zendador.cloud.platform.strategy.core.kit.tools.TitleBarSupportDelegate;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengBehaviorTrace;
import com.zendador.nucleus.factory.RequiresPresenter;

/**
 * Implements the View side of IDefaultUserLoginFunction, so the presenter reports stored login
 * data and login success through the two callbacks in the functions section.
 */
@RequiresPresenter(DefaultUserLoginPresenterImpl.class)
public class DefaultUserLoginFragment  extends DefaultTitleBarFragment<DefaultUserLoginPresenterImpl, UserInfoDataModel>
        implements IDefaultUserLoginFunction.View {

    /**
     * Set in onContentLayoutCreated, and onShowLoginInfo reads its text fields, so that callback
     * must not arrive before the content layout is created.
     */
    private DefaultUserLoginViewHolder viewHolder;


    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setNavigationVisible(false);

        final TitleBarSupportDelegate titleSupport = getTitleBarDelegate();
        // The language action is added only when BoxClientConfig enables multi-language. Its
        // result comes back through onActivityResult, which acts only when LanguageManager
        // recognises the request code.
        if (BoxClientConfig.getInstance().getMultiLanguage()) {
            titleSupport.addAction(new TitleBar.TextAction(getResources().getString(R.string.user_login_label_setting_language)){
                @Override
                public void performAction(View view) {
                    Intent intent = new Intent(DefaultUserLoginFragment.this.getContext(), LanguageSettingsActivity.class);
                    DefaultUserLoginFragment.this.startActivityForResult(intent, LanguageManager.REQUEST_CODE);
                }
            });
        }

        titleBar.setTitle("");
        // This action shows an icon and no label, because getText returns null and getDrawable
        // gives the about icon.
        titleSupport.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_about;
            }

            // The annotation tags a tap on this action with a behaviour-trace event id before the
            // router opens the about page.
            @UmengBehaviorTrace(eventId = "user.login.forward.app_about")
            @Override
            public void performAction(View view) {
                RouterWrapper.newBuilder(getContext())
                        .setRouterName("app$about")
                        .build()
                        .start();
            }
        });
    }

    @Override
    protected int onBindContentLayoutId() {
        return DefaultUserLoginViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayoutCreated(View rootView) {
        // The holder is taken from the inflated root, and login taps then reach this fragment
        // through the listener registered next.
        viewHolder = ViewHolderProviders.of(rootView).get(DefaultUserLoginViewHolder.class);
        viewHolder.setUserLoginListener(new DefaultUserLoginViewHolder.UserLoginListener() {
            @Override
            public void onLogin(String userName, String password) {
                // Invalid input stops here with no progress shown, because checkInput has already
                // told the user what is wrong.
                if (checkInput(userName, password)) {
                    getUiHelper().showProgress();

                    LoginInfoEntity loginData = new LoginInfoEntity();
                    loginData.userName = userName;
                    loginData.password = password;

                    // With a live Conversation the connection mode is saved as online before the
                    // presenter's network login, so later code that reads the mode sees the choice
                    // made here.
                    if (Conversation.isConnected()) {
                        PreferenceSettings.getInstance().saveEnumInfo(ConnectionMode.ONLINE_CONNECTION_MODE);
                        getPresenter().login(loginData);
                    } else {
                        // the expert client cannot log in without a connection
                        try {
                            // Reading the saved client type may throw. In that case the failure is
                            // only printed, and the code falls through to offline login just as it
                            // does for a non-expert client.
                            ClientType clientType = PreferenceSettings.getInstance().obtainEnumInfo(ClientType.class);
                            if (clientType == ClientType.Expert) {
                                getUiHelper().dismissProgress();
                                showNetWorkError();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On the offline path the progress shown above is dismissed at once, the
                        // mode is saved as offline, and the Mina client connection is closed
                        // before the presenter checks the credentials offline.
                        getUiHelper().dismissProgress();
                        PreferenceSettings.getInstance().saveEnumInfo(ConnectionMode.OFFLINE_CONNECTION_MODE);
                        MinaClientManager.getInstance().closeConnect();
                        getPresenter().offlineLogin(loginData);
                    }
                }
            }
        });
    }

    /**
     * Picks one of three toasts. It shows not-connected when there is no context or no network,
     * the NETWORK_NOT_AVIBILE text when the current Wi-Fi SSID starts with ESP, and the general
     * network error otherwise, including when the Wi-Fi service is missing.
     */
    protected void showNetWorkError() {
        Context context = getContext();
        if (context != null && NetworkUtils.isNetworkConnected(context)) {
            String ssid = null;
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String SSID = wifiInfo.getSSID();
                    // The quotes around the SSID are stripped only when both are present with
                    // something between them. For example, "ESP_01" with its quotes has length 8
                    // and gives ESP_01. An unquoted name leaves ssid null and so leads to the
                    // general error.
                    if (SSID.length() > 2 && SSID.charAt(0) == '"' && SSID.charAt(SSID.length() - 1) == '"') {
                        ssid = SSID.substring(1, SSID.length() - 1);
                    }
                }
                if (ssid != null && ssid.startsWith("ESP")) {
                    getUiHelper().showToast(R.string.conversation_code_NETWORK_NOT_AVIBILE);
                } else {
                    getUiHelper().showToast(R.string.conversation_code_NETWORK_ERROR);
                }
            } else {
                getUiHelper().showToast(R.string.conversation_code_NETWORK_ERROR);
            }
        } else {
            getUiHelper().showToast(R.string.conversation_code_NETWORK_NOT_CONNECTED);
        }
    }

    @Override
    protected void onDisplay() {
        // Stored credentials are requested every time the page is shown, and the presenter answers
        // through onShowLoginInfo.
        getPresenter().loadLoginInfo();

        // openAV is a nullable Boolean, so a null value counts as disabled.
        Boolean openAV = BoxClientConfig.getInstance().getOpenAV();
        if (openAV != null && openAV) {
            hasOverlayPermission();
        }
    }

    /**
     * 6.0的Google定义的
     *
     * @return true：已获取到，可以执行下一步；
     */
    protected boolean hasOverlayPermission() {
        boolean hasPermission = true;
        // Settings.canDrawOverlays only exists from API 23, so below that the result stays true.
        // When the fragment has no context, the application context from BoxClientConfig is used
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext() != null ? getContext() : BoxClientConfig.getInstance().getAppContext())) {
            // Shows a tip whose authorize button opens the system overlay settings for this
            // package and whose cancel button has no handler. The method returns false at once
            // without waiting for the user's choice.
            getUiHelper().showTips(
                    0,
                    R.string.repository_detail_tips_has_overlay_permission,
                    R.string.repository_detail_to_authorize,
                    (dialog, which) -> {
                        Context context = getContext() != null ? getContext() : BoxClientConfig.getInstance().getAppContext();
                        if (context != null) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                            startActivityForResult(intent, 837);
                        }
                    },
                    R.string.action_cancel,
                    null
            );
            hasPermission = false;
        }
        return hasPermission;
    }

    //=========================================================
    //functions
    //=========================================================

    @Override
    public void onShowLoginInfo(LoginInfoEntity loginInfo) {
        // A null entity clears both fields instead of failing.
        viewHolder.accountEditText.setText(loginInfo != null ? loginInfo.userName : "");
        viewHolder.passwordEditText.setText(loginInfo != null ? loginInfo.password : "");
    }

    @Override
    public void onLoginSuccess() {
        // Dismisses the progress started in onLogin, navigates home with this fragment as the
        // router source, then finishes the hosting activity so the login page does not stay on the
        // back stack.
        getUiHelper().dismissProgress();
//        转到主页
        RouterWrapper.newBuilder(this)
                .setRouterName("app$home")
                .build()
                .start();

        gainActivity().finish();
    }

    //=========================================================
    //utils
    //=========================================================

    private boolean checkInput(String userName, String password) {
        // When both fields are empty a single combined error toast is shown. Otherwise each
        // missing field gets its own tip, and the account is checked first.
        if (Check.isEmpty(userName) && Check.isEmpty(password)) {
            getUiHelper().showToastError(R.string.user_login_tips_login_info_invalid);
            return false;
        }
        if (Check.isEmpty(userName)) {
            getUiHelper().showTips(R.string.user_login_tips_account_invalid);
            return false;
        }
        if (Check.isEmpty(password)) {
            getUiHelper().showTips(R.string.user_login_tips_password_invalid);
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result whose request code LanguageManager treats as a language request
        // is handled here.
        if (resultCode == Activity.RESULT_OK && LanguageManager.isLanguageRequestCode(requestCode)) {
            // The prompt strings are read through the context that LanguageManager wraps, not
            // through the fragment's own resources.
            final Context context = LanguageManager.attachBaseContext(getContext());
            getUiHelper().showTips(
                    context.getString(R.string.dialog_title_warm_prompt),
                    context.getString(R.string.dialog_message_language_update_and_restart_app),
                    context.getString(R.string.dialog_button_confirm),
                    (dialog, which) -> {
                        // If recreating the activity fails, the error is only printed and the
                        // current screen stays as it is.
                        try {
                            gainActivity().recreate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            );
        }
    }
}
