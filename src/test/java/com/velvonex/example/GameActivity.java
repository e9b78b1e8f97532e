/*
 * In onCreate the activity sets the logout callback, then inits, and starts login from init's
 * success. Login therefore runs only after a successful init. Each outcome is appended as a line
 * to results, and the login response is kept in loginResponse for tests to inspect.
 */
package com.velvonex.example;

import android.app.Activity;
import android.os.Bundle;

import com.velvonex.core.UnionSDK;
import com.velvonex.core.interfaces.UnionCallBack;
import com.velvonex.core.server.login.LoginResponse;

/**
 * The README's example: a game's activity that sets the logout callback, initialises the SDK and,
 * on success, logs in.
 */
public class GameActivity extends Activity {

    /**
     * One line per callback, such as "init: ", "login: " or "logout: ", in arrival order; tests
     * check its start and end.
     */
    public final StringBuilder results = new StringBuilder();
    public LoginResponse loginResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, which fails while this callback is unset.
        UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                results.append("logout: ").append(o).append('\n');
            }

            @Override
            public void onFailure(String message) {
                results.append("logout failed: ").append(message).append('\n');
            }
        });
        UnionSDK.getInstance().init(this, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                results.append("init: ").append(o).append('\n');
                // GameActivity.this is needed because this refers to the anonymous init callback
                // here.
                UnionSDK.getInstance().login(GameActivity.this, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        loginResponse = response;
                        // Logs the response's user show name, after keeping the whole response.
                        results.append("login: ").append(response.getUserShowName()).append('\n');
                    }

                    @Override
                    public void onFailure(String message) {
                        results.append("login failed: ").append(message).append('\n');
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                results.append("init failed: ").append(message).append('\n');
            }
        });
    }
}
