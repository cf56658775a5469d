/*
 * Sends login and logout calls through a Retrofit AuthApi proxy and reports each reply to a
 * ResultCallback. Each call is wrapped in a CallTask and given to AutoLoginHandler, and running
 * that task enqueues the call with a ResponseCallback. The callback reads public code and message
 * fields by reflection: code 0 or 200 counts as success, and any other code becomes a
 * ResponseErrorTask. That task also runs through AutoLoginHandler and posts the failure to the
 * main thread.
 */
package com.oblavel.operation.maintenance.login;

import android.content.Context;
import android.os.Handler;

import com.oblavel.operation.maintenance.OMApplication;
import com.oblavel.operation.maintenance.common.Logger;
import com.oblavel.operation.maintenance.e.model.DeviceInfo;
import com.oblavel.operation.maintenance.e.model.LoginRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 登录+自动登录+网络请求
 */
public class NetService {

    private String TAG = "NetService";

    /**
     * Bound to the application context's main looper, so that context must exist before any
     * NetService is built; error results are posted through it.
     */
    private Handler mHandler = new Handler(OMApplication.getContext().getMainLooper());

    protected AutoLoginHandler autoLoginHandler;

    protected VerifyHandler userVerifycationHandler;

    private String spartaId;

    public NetService(Context context) {
        autoLoginHandler = new AutoLoginHandler(context, this);
        userVerifycationHandler = new VerifyHandler();
    }

    public AutoLoginHandler getAutoLoginHandler() {
        return autoLoginHandler;
    }

    //AuthApi登录接口
    protected AuthApi getLoginProxy(Context context, String url) {
        return RetrofitProvider.retrofit(context, url).create(AuthApi.class);
    }

    /**
     * The service's API proxy for the given base URL type; subclasses return their own API.
     */
    protected Object getNetProxy(Context context, String type) {
        return getLoginProxy(context, type);
    }

    /**
     * The url argument is the base URL type handed to RetrofitProvider; this callback has no
     * MethodHolder, so error tasks carry none.
     */
    public void Login(Context context, LoginRequest request, String url, ResultCallback callback) {
        enqueueTask(getLoginProxy(context, url).Login(request),
                new ResponseCallback<>(callback));
    }

    //退出登录
    public void quitLogin(Context context, String url, ResultCallback callback) {
        // Sends a new DeviceInfo whose fields are all null, so no device details go with the
        // logout.
        enqueueTask(getLoginProxy(context, url).quitLogin(new DeviceInfo()),
                new ResponseCallback<>(callback));
    }

    /**
     * Does not start the call itself; AutoLoginHandler.runTask controls when CallTask.run enqueues
     * it.
     */
    public <T> void enqueueTask(retrofit2.Call<T> call, ResponseCallback<T> callback) {
        autoLoginHandler.runTask(new CallTask<T>(call, callback));
    }

    class CallTask<T> implements Runnable {
        ResponseCallback<T> mServerCallback;
        retrofit2.Call<T> mCall;


        public CallTask(retrofit2.Call<T> call, ResponseCallback<T> serverCallback) {
            this.mCall = call;
            this.mServerCallback = serverCallback;
        }

        @Override
        public void run() {
            // Asynchronous enqueue; a Retrofit call can be executed only once, so each task needs
            // a fresh call.
            this.mCall.enqueue(this.mServerCallback);
        }
    }

    public class ResponseCallback<R> implements retrofit2.Callback<R> {

        private ResultCallback resultCallBack;
        private MethodHolder methodHolder;

        /**
         * Unlike the two-argument form, this accepts a null callback and leaves methodHolder null.
         */
        public ResponseCallback(ResultCallback resultCallBack) {
            this.resultCallBack = resultCallBack;
        }

        public ResponseCallback(ResultCallback resultCallBack, MethodHolder methodHolder) {
            if (resultCallBack == null) throw new NullPointerException("resultcall back must not be null.");
            this.resultCallBack = resultCallBack;
            this.methodHolder = methodHolder;
        }

        private void printObjectFields(Field[] field) {
            Logger.debug(TAG, "response field data  --- start");
            if (field != null) {
                for (Field sf : field) {
                    Logger.debug(TAG, sf.getName() + "\n");
                }
            }
            Logger.debug(TAG, "response fiel data --- end");
        }

        private void printObjectMethods(Method[] methods) {
            Logger.debug(TAG, "response method data  --- start");
            if (methods != null) {
                for (Method m : methods) {
                    Logger.debug(TAG, m.getName() + "\n");
                }
            }
            Logger.debug(TAG, "response method data --- end");
        }

        /**
         * A non-null body is judged by its code field. For example, code 200 gives onResult(true,
         * body, 0), while code 401 with message "expired" becomes a ResponseErrorTask("expired",
         * 401, class name).
         */
        @Override
        public void onResponse(retrofit2.Call<R> call, retrofit2.Response<R> response) {
            R body = response.body();
            Logger.debug(TAG, "response data via Server Call back.");

            if (body != null) {
                if (body instanceof Object) {
                    int code = -1;
                    Object errormessage = null;
                    try {
                        // getField finds only public fields, inherited ones included, so the reply
                        // class must expose public code and message; if either is missing, code
                        // stays -1 and the reply is an error.
                        Field fieldt = body.getClass().getField("code");
                        Field msgt = body.getClass().getField("message");
                        errormessage = msgt.get(body);
                        // The value is made into text first, so numeric and string codes both
                        // parse; a null code becomes "null", fails to parse and leaves code at -1.
                        code = Integer.valueOf("" + fieldt.get(body));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (code == 0 || code == 200) {
                        resultCallBack.onResult(true, body, 0);
                        return;
                    } else {
                        String source = body.getClass().getSimpleName();
                        if (errormessage == null) {
                            errormessage = "";
                        }
                        // Unlike success, errors go back through AutoLoginHandler with the
                        // MethodHolder and reach the caller only when that handler runs the task.
                        ResponseErrorTask task = new ResponseErrorTask((String) errormessage, code, source, methodHolder, resultCallBack);
                        autoLoginHandler.runTask(task);
                    }
                }
            } else {
                // Retrofit leaves the body null for non-2xx replies, so these are reported with
                // the HTTP reason phrase and status -2.
                Logger.debug(TAG, "response error:body is null");
                resultCallBack.onResult(false, response.message(), -2);
            }
        }

        @Override
        public void onFailure(retrofit2.Call<R> call, Throwable e) {
            // Transport failures such as timeouts or unknown hosts share the -2 status used for a
            // missing body.
            String message = getErrorMessage(e);
            resultCallBack.onResult(false, message, -2);
        }

        private String getErrorMessage(Throwable e) {
            OMApplication.getContext();
            String message = "";
            if (e instanceof SocketTimeoutException) {

            } else if (e instanceof UnknownHostException) {

            }
            return message;
        }

    }

    public void destroy() {
        MethodHolderFactory.onDestroy();
    }

    class ResponseErrorTask implements Runnable {
        private String mMessage;
        private int mErrorid;
        private String mSource;
        private MethodHolder methodHolder;
        private ResultCallback resultCallBack;

        public ResponseErrorTask(String message, int errorid, String source, MethodHolder methodHolder, ResultCallback resultCallBack) {
            this.mMessage = message;
            this.mErrorid = errorid;
            this.mSource = source;
            this.methodHolder = methodHolder;
            this.resultCallBack = resultCallBack;
        }

        /**
         * The source is not used here; the result reaches the callback on the main thread.
         */
        protected void handleResponseError(String message, int errorid, String source) {
            Logger.debug(TAG, "handle response error:" + errorid + "Message:" + message);
            responseOnUIThread(resultCallBack, false, message, errorid);
        }

        @Override
        public void run() {
            this.handleResponseError(this.mMessage, this.mErrorid, this.mSource);
        }
    }

    /**
     * Posting to the main looper means callers get error results on the UI thread, whichever
     * thread the reply arrived on.
     */
    private void responseOnUIThread(final ResultCallback resultCallBack, final boolean isSuccess, final String message, final int errorid) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    resultCallBack.onResult(isSuccess, message, errorid);
                }
            });
        }
    }


}
