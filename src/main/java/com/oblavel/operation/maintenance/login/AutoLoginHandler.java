/*
 * Queues calls that failed for lack of a session and replays them after an auto login, and sends
 * logout requests through NetService. enqueue wraps each MethodHolder in a RetryRequest and skips
 * one that is already queued. It starts autoLogin when the queue goes from empty to one entry. A
 * success posts a message to mHandler, whose handleMessage drains the queue into a five-thread
 * pool. Failures retry autoLogin up to TRY_NUMBER_WHEN_FAIL times before the queue is dropped, and
 * isUnlogining keeps a second logout from starting while one is pending.
 */
package com.oblavel.operation.maintenance.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.oblavel.operation.maintenance.common.Logger;
import com.oblavel.operation.maintenance.utils.ToastUtils;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutoLoginHandler {
    private static final String TAG = "AutoLoginHandler";
    private Context mContext;
    /**
     * Pending replays in arrival order; ArrayDeque rejects null elements, and enqueue avoids
     * adding any by returning early on a null holder.
     */
    private Queue<RetryRequest> requestQueue = new ArrayDeque<>();
    /**
     * Built with new Handler(), so it is bound to the Looper of the thread that constructs this
     * object, and handleMessage runs on that thread; that thread must have a Looper or
     * construction throws.
     */
    private Handler mHandler;
    private ExecutorService mExecutorService;
    private NetService netService;
    private AutoLoginCallback autoLoginListener;
    /**
     * volatile because unLogin sets it while holding the lock, but the NetService callback clears
     * it without holding that lock.
     */
    private volatile boolean isUnlogining = false;

    private AutoLoginHandler(Context context) {
        // Keeps the application context instead of the caller's, so a short-lived context such as
        // an Activity is not retained by this object.
        mContext = context.getApplicationContext();
        // Re-runs every queued request once auto login has succeeded.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Logger.debug(TAG, "start run session fail request:" + requestQueue.size());
                // One message drains the whole queue, and each RetryRequest goes to the pool, so
                // the replays run at the same time and may finish in any order.
                RetryRequest request = poll();
                while (request != null) {
                    Logger.debug(TAG, "queue left size:" + requestQueue.size());
                    mExecutorService.submit(request);
                    request = poll();
                }
                Logger.debug(TAG, "after  run session fail request:" + requestQueue.size());
            }
        };
        // Fixed pool of five threads, shared by replayed requests and runTask; at most five run at
        // once and the rest wait in the pool's queue.
        mExecutorService = Executors.newFixedThreadPool(5);
    }

    /**
     * netService must be non-null before unLogin is called, because unLogin calls quitLogin on it
     * directly.
     */
    public AutoLoginHandler(Context context, NetService netService) {
        this(context);
        this.netService = netService;
    }

    private RetryRequest poll() {
        return requestQueue.poll();
    }

    public void clearRequest() {
        if (requestQueue.size() > 0) {
            requestQueue.clear();
        }
    }

    /**
     * Null runnables are ignored; the task shares the pool with replayed requests.
     */
    public void runTask(Runnable runnable) {
        if (runnable != null && mExecutorService != null) {
            mExecutorService.submit(runnable);
        }
    }

    private String getToken() {
        return "";
    }

    protected final int TRY_NUMBER_WHEN_FAIL = 3;
    protected int failCount = 0;

    private void onAutoLoginSuccessed() {
        Logger.debug(TAG, "auto login successed.");
        mHandler.obtainMessage().sendToTarget();
    }

    private void onAutoLoginFailed(int resultCode) {
        autoLoginWhileFail(resultCode);
    }

    /**
     * With TRY_NUMBER_WHEN_FAIL at 3, the calls made while failCount is 0, 1 and 2 each start
     * another autoLogin. The next call drops every queued request and resets failCount to 0.
     */
    protected void autoLoginWhileFail(int errorCode) {
        if (failCount < TRY_NUMBER_WHEN_FAIL) {
            autoLogin();
            failCount++;
        } else {
            Logger.debug(TAG, "auto login fail . try  max number.");
            requestQueue.clear();
            failCount = 0;
        }

    }

    /**
     * Duplicates are judged by RetryRequest.equals, which compares MethodHolder references.
     * MethodHolderFactory hands back one shared holder per method name, so a second call to the
     * same method while the first one waits counts as a duplicate and is not added.
     */
    public synchronized void enqueue(MethodHolder request) {
        if (request == null) {
            Logger.debug(TAG, "request object or method is null after auto login.");
            return;
        }
        RetryRequest retryRequest = new RetryRequest(request);
        Logger.debug(TAG, "enqueue session fail request:" + request.getMethodName());
        if (!requestQueue.contains(retryRequest)) {
            requestQueue.add(retryRequest);
        }
        Logger.debug(TAG, "requestQueue size:" + requestQueue.size());
        // Only the first queued request triggers an auto login.
        if (requestQueue.size() == 1) {
            autoLogin();
        }
    }

    /**
     * When getToken gives an empty or null token, the queue is cleared and the method returns, so
     * every waiting request is dropped instead of replayed.
     */
    public void autoLogin() {
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            Logger.debug(TAG, "no login state, can not auto login");
            requestQueue.clear();
            return;
        }
    }

    private void reLogin() {

    }

    /**
     * Returns without calling the listener when there is no token or a logout is already running,
     * so a caller waiting on onFinishUnlogin gets no answer in those cases.
     */
    public synchronized void unLogin(final UnLoginListener listener) {
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            Logger.debug(TAG, "no need to unlogin. token is null");
            return;
        } else if (isUnlogining) {
            Logger.debug(TAG, "now is unlogining...");
            return;
        }
        isUnlogining = true;

        netService.quitLogin(mContext, "project", new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, Object data, int resultCode) {
                // Cleared first so that a new unLogin can start whatever the outcome of this one.
                isUnlogining = false;
                if (isSuccess) {
                    // Only isSuccess together with resultCode 0 counts as a finished logout. A
                    // success with any other code, or a failed call, reports false and shows the
                    // same toast.
                    if (resultCode == 0) {
                        try {
                            Logger.debug(TAG, "unlogin success and clear token.");
                        } catch (Exception e) {
                            Logger.debug(TAG, "clear token exception:" + e.getMessage());
                        }
                        if (listener != null) {
                            listener.onFinishUnlogin(true);
                        }
                        reLogin();
                    } else {
                        if (listener != null) {
                            listener.onFinishUnlogin(false);
                        }
                        ToastUtils.showToast(mContext, "网络异常");
                    }
                } else {
                    if (listener != null) {
                        listener.onFinishUnlogin(false);
                    }
                    Logger.debug(TAG, "unlogin failed.");
                    ToastUtils.showToast(mContext, "网络异常");
                }
            }
        });
    }

    public void setAutoLoginListener(AutoLoginCallback autoLoginListener) {
        this.autoLoginListener = autoLoginListener;
    }

    public interface UnLoginListener {
        void onFinishUnlogin(boolean isSuccess);
    }

    /**
     * Runnable wrapper that lets a MethodHolder be submitted to the executor; run delegates to
     * execute, which replays the stored call through reflection.
     */
    public static class RetryRequest implements Runnable {
        private MethodHolder methodHolder;

        public RetryRequest(MethodHolder holder) {
            this.methodHolder = holder;
        }

        public void execute() {
            if (methodHolder == null) {
                Logger.debug(TAG, "request object or method is null after auto login.");
                printParam();
                return;
            }
            methodHolder.invoke();
        }

        private void printParam() {
            Logger.debug(TAG, "request object:" + methodHolder.methodObject.toString());
            Logger.debug(TAG, "request method:" + methodHolder.getMethodName());
            Logger.debug(TAG, "request params:");
            Object[] p = methodHolder.getParams();
            for (Object o : p) {
                Logger.debug(TAG, o.toString() + "\n");
            }
        }


        @Override
        public void run() {
            execute();
        }

        // Two wrappers of the same holder are the same request, so enqueue queues it once.
        @Override
        public boolean equals(Object o) {
            return o instanceof RetryRequest && ((RetryRequest) o).methodHolder == methodHolder;
        }

        /**
         * Uses the holder's identity hash so that it agrees with equals, which compares holders by
         * reference.
         */
        @Override
        public int hashCode() {
            return System.identityHashCode(methodHolder);
        }
    }
}
