/*
 * Maps Retrofit results onto the two abstract callbacks, onSuccess and onFail, and sends an
 * invalid session to a logout. An HTTP 200 body whose text starts with {"code" is parsed as
 * BaseBean: code 467 calls onLogin, anything else is passed to onSuccess. HTTP 401 calls
 * onRefresh, and other status codes pass the error body text to onFail. Transport failures become
 * a network-error message or the exception's own message.
 */
package com.dalverix.android.common.http;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.utils.ActivityUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<T> {

    private String getString(int res) {
        return GlobalBaseApp.getInstance().getString(res);
    }

    public BaseCallback() {
    }

    public BaseCallback(boolean isShowProgress) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int code = response.code();
        if (code == 200) {
            // onSuccess runs inside this try, so an exception thrown by a subclass's onSuccess, or
            // a null body, ends up in onFail with the generic parse-error text.
            try {
                // a body with code 467 means the session is no longer valid
                if (response.body().toString().startsWith("{\"code\"")) {
                    BaseBean baseBean = new Gson().fromJson(response.body().toString(), BaseBean.class);
                    if (baseBean.getCode() == 467) {
                        onLogin();
                    } else {
                        onSuccess(response.body());
                    }
                } else {
                    onSuccess(response.body());
                }
            } catch (Exception e) {
                onFail(getString(R.string.error_wufajiexishuju));
            }
        } else if (code == 401) {
            onRefresh();
        } else {
            try {
                // The raw error body text becomes the failure message; if reading it fails, the
                // generic parse-error text is used instead.
                onFail(response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
                onFail(getString(R.string.error_wufajiexishuju));
            }
        }

    }

    public abstract void onSuccess(T data);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        String errorMessage = "";
        // Timeouts and refused connections get the localized network-error string, and every other
        // throwable passes its own message.
        if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
            errorMessage = getString(R.string.error_wangluoyichang);
        } else {
            errorMessage = t.getMessage();
        }

        // Appending "" turns a null message into the text "null", so onFail always receives a
        // non-null string.
        onFail(errorMessage + "");
    }

    /**
     * Called for body code 467; by default it logs the user out, and subclasses may override it.
     */
    public void onLogin() {
        ActivityUtils.LoginOut();
    }

    /**
     * Called for HTTP 401 and by default does the same logout as onLogin.
     */
    public void onRefresh() {
        ActivityUtils.LoginOut();
    }

    public abstract void onFail(String message);

}
