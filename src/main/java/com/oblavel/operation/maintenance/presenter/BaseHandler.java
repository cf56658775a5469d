/*
 * Maps each asynchronous server result to a subclass hook, keyed by an integer tag the subclass
 * picks for each request. handleRequestResult sends codes 0 and 200 to onRequestDataSuccessed. It
 * sends 401 and 403 to a forced logout that clears the stored session and opens LoginActivity, and
 * sends every other code to onRequestDataFailed. Both hooks are empty here, so subclasses override
 * them.
 */
package com.oblavel.operation.maintenance.presenter;

import android.content.Context;
import android.content.Intent;

import com.oblavel.operation.maintenance.request.TextInput;
import com.oblavel.operation.maintenance.ui.activity.LoginActivity;
import com.oblavel.operation.maintenance.utils.SharedDataUtils;

import org.greenrobot.eventbus.EventBus;

public class BaseHandler {
    protected Context mContext;
    public final static int SUCCESS = 0;
    public final static int OK = 200;
    public final static int UNAUTHORIZED = 401;
    public final static int FORBIDDEN = 403;

    public BaseHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Callers pass the server response code and their own request tag. The failure paths cast obj
     * to String, so obj must then be a String or null.
     */
    protected void handleRequestResult(boolean isSuccess, Object obj, int responseCode, int tag) {
        if (isSuccess) {
            if (responseCode == SUCCESS || responseCode == OK) {
                onRequestDataSuccessed(obj, tag);
            } else {
                if (responseCode == UNAUTHORIZED || responseCode == FORBIDDEN) {
                    //解决登录超时的问题
                    unLogin();
                } else {
                    // The tag fills the first int parameter and the response code the second, so
                    // inside onRequestDataFailed errCode holds the tag and requestIndex the code.
                    onRequestDataFailed(tag, responseCode, (String) obj);
                }
            }

        } else {
            // Failed calls tagged 2 are counted. Once the count reaches 2, every later failure of
            // this instance, with any tag, also logs out, since nothing in this class resets it.
            // Example: a second failed tag-2 call with code 401 makes failCount 2, so unLogin runs
            // here and again just below.
            if (tag == 2) {
                failCount = failCount + 1;
            }

            if (failCount >= 2) {
                unLogin();
            }

            if (responseCode == UNAUTHORIZED || responseCode == FORBIDDEN) {
                //解决登录超时的问题
                unLogin();
            } else {
                onRequestDataFailed(tag, responseCode, (String) obj);
            }
        }
    }

    //登录超时需要重新登录
    private void unLogin() {
        EventBus.getDefault().post(new TextInput());
        SharedDataUtils.putPref(mContext, "token", "");
        SharedDataUtils.putPref(mContext, "userid", "");
        SharedDataUtils.putPref(mContext, "name", "");
        SharedDataUtils.putPref(mContext, "job", "");
        SharedDataUtils.putPref(mContext, "photopath", "");
        Intent intent = new Intent();
        intent.setClass(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    //请求2失败的次数，达到2次时强制重新登录
    public int failCount = 0;

    protected void onRequestDataSuccessed(Object dataObject, int itemIndex) {

    }

    protected void onRequestDataFailed(int errCode, int requestIndex, String errMsg) {

    }
}
