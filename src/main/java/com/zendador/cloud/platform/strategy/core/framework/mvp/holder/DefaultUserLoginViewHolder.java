/*
 * Binds the login form's views from the given root. A click on the submit view passes the account
 * text, trimmed, and the password text, as typed, to the listener set last. With no listener set,
 * the click does nothing.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.holder;

import android.view.View;
import android.widget.EditText;

import com.zendador.cloud.platform.strategy.core.R;

/** The login form: account, password and the login button, which hands both texts on. */
public class DefaultUserLoginViewHolder {

    /**
     * Layout resource for this form. The root passed to the constructor needs the account,
     * password and submit ids, or the lookups come back null.
     */
    public static final int LAYOUT_ID = R.layout.framework_user_login;

    public final EditText accountEditText;
    public final EditText passwordEditText;
    private UserLoginListener userLoginListener;

    public DefaultUserLoginViewHolder(View rootView) {
        accountEditText = rootView.findViewById(R.id.user_login_account);
        passwordEditText = rootView.findViewById(R.id.user_login_password);
        rootView.findViewById(R.id.user_login_submit).setOnClickListener(v -> {
            if (userLoginListener != null) {
                // Only the account is trimmed, so " bob " arrives as "bob", while spaces in a
                // password are kept as typed.
                userLoginListener.onLogin(accountEditText.getText().toString().trim(), passwordEditText.getText().toString());
            }
        });
    }

    /**
     * May be called at any time after construction. The click reads the field each time, so the
     * latest listener wins and null turns clicks off.
     */
    public void setUserLoginListener(UserLoginListener userLoginListener) {
        this.userLoginListener = userLoginListener;
    }

    public interface UserLoginListener {
        void onLogin(String userName, String password);
    }
}
