/*
 * Sends HTTP calls through OkHttp and passes the outcome to a ResponseListener on the activity's
 * UI thread. sendRequest issues a plain GET. postRequest signs the form parameters with
 * RequestSigner, posts them with ten-second timeouts, and decrypts any answer that is not a JSON
 * object. Both retry once on a connect or socket timeout by enqueueing the same request again,
 * tracked by counters on the instance that each call resets. Every failure, whether from the
 * network, an HTTP status or reading the body, becomes a message from ErrorMessages, is shown as a
 * toast, and is passed to onFailure.
 */
package com.project.app.api;

import android.app.Activity;

import com.project.app.base.AppApplication;
import com.project.app.tools.crash.ErrorMessages;
import com.project.app.tools.encry.CipherInfo;
import com.project.app.tools.encry.RequestSigner;
import com.project.app.tools.util.ToastUtils;
import com.qhj.evaluate.xjh.R;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestSender {
    private int postRetryCount = 0; // 重试计数器，每个请求一个
    /**
     * A limit of 1 means a post goes out at most twice: the first attempt and one retry after a
     * timeout.
     */
    private static int maxPostRetries = 1; // 最大重试次数
    private int requestRetryCount = 0; // 重试计数器，每个请求一个
    private static int maxRequestRetries = 1; // 最大重试次数

    /**
     * Issues a GET to urlStr with a default client. A successful body reaches onSuccess unchanged,
     * with no decryption, unlike postRequest.
     */
    public void sendRequest(final Activity activity, String urlStr, final ResponseListener listener) {
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(urlStr)
                .build();
        try {
            // Reset before enqueueing so the timeout check in onFailure counts from zero for this
            // call.
            requestRetryCount = 0;
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        // The body is read on OkHttp's background thread before any UI work. A
                        // read error falls into the catch below and becomes a failure with code 0.
                        final String result = response.body().string();
                        // With a null activity there is no UI thread to post to, so the answer is
                        // dropped and the listener is not called.
                        if (activity != null) {
                            // A status outside the 2xx range becomes a message built from the HTTP
                            // code and the status text.
                            if (!response.isSuccessful()) {
                                int code = response.code();
                                final String message = ErrorMessages.getErrorMessage(activity, code, new Exception(response.message()));
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFailure(message);
                                        ToastUtils.showToast(activity, message);
                                    }
                                });
                            } else {

                                // Listener callbacks run on the UI thread, so a listener may touch
                                // views directly.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSuccess(result);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        final String message = ErrorMessages.getErrorMessage(activity, 0, e);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(message);
                                ToastUtils.showToast(activity, message);
                            }
                        });
                    }


                }

                @Override
                public void onFailure(Call call, IOException e) {
                    String error = e.toString();
                    // Only timeouts are retried, and they are detected by the exception class name
                    // inside toString; any other IO error fails at once. Example: a first timeout
                    // with the count at 0 retries and sets the count to 1; a second timeout then
                    // fails, because 1 is not below 1.
                    if ((error.contains("ConnectTimeoutException") || error.contains("SocketTimeoutException")) && requestRetryCount < maxRequestRetries) { // 当重试次数小于最大重试次数时，重试请求
                        requestRetryCount++;
                        // Enqueues a fresh call for the same request with this same callback, so
                        // the retry's outcome comes back through these handlers.
                        client.newCall(call.request()).enqueue(this);
                    } else {
                        final String message = ErrorMessages.getErrorMessage(activity, 0, e);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(message);
                                ToastUtils.showToast(activity, message);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {

            // Only errors thrown while enqueueing land here. They are logged, and the listener is
            // not told.
            e.printStackTrace();
        }
    }

    /**
     * Signs pairs, posts them as a form and delivers the answer on the UI thread, decrypting it
     * first when it does not start with a brace. A null pairs map is replaced by an empty one so
     * signing still runs.
     */
    public void postRequest(final Activity activity, String urlStr, TreeMap<String, String> pairs, final ResponseListener listener) {
        if (pairs == null)
            pairs = new TreeMap<>();
        // The application context must be an AppApplication because the signer takes one; any
        // other class throws ClassCastException here before anything is sent.
        AppApplication application = (AppApplication) activity.getApplicationContext();
        // Starts empty so that, if signing throws, the form below is built with no fields.
        TreeMap<String, String> param = new TreeMap<>();
        try {
            param = RequestSigner.getInstance().sign(application, pairs);
        } catch (Exception e) {
            ErrorMessages.getErrorMessage(activity, 0, e);
        }
        FormBody.Builder builder = new FormBody.Builder();
        // TreeMap iteration adds the fields in ascending key order.
        for (String key : param.keySet()) {
            builder.add(key, param.get(key));
        }
        // Connect, read and write each time out after 10 seconds, and such a timeout is what
        // triggers the single retry below.
        final OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .build();
        FormBody from = builder.build();
        Call call = client.newCall(new Request.Builder()
                .url(urlStr)
                .post(from)
                .build());
        postRetryCount = 0; // 重置重试计数器
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
// 当请求失败时，检查是否需要重试
                String error = e.toString();
                if ((error.contains("ConnectTimeoutException") || error.contains("SocketTimeoutException")) && postRetryCount < maxPostRetries) { // 当重试次数小于最大重试次数时，重试请求
                    postRetryCount++;
                    // Enqueues through the same client so the retry keeps the 10-second timeouts.
                    client.newCall(call.request()).enqueue(this);
                } else {
                    final String message = ErrorMessages.getErrorMessage(activity, 0, e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(message);
                            ToastUtils.showToast(activity, message);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    final String result = response.body().string();
                    if (activity != null) {
                        // Same status handling as in sendRequest: a status outside 2xx becomes an
                        // onFailure message and a toast.
                        if (!response.isSuccessful()) {
                            int code = response.code();
                            final String message = ErrorMessages.getErrorMessage(activity, code, new Exception(response.message()));
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure(message);
                                    ToastUtils.showToast(activity, message);
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Decryption runs on the UI thread inside this Runnable,
                                    // before the listener sees the text.
                                    String response = result;
                                    // A body starting with a brace goes through unchanged; any
                                    // other body goes to decryption.
                                    if (!response.startsWith("{")) { // 加密数据进行解密
                                        try {
                                            // The body is URL-decoded as UTF-8 first, then
                                            // decrypted with the values from getKinfo and
                                            // getIinfo. Any exception in either step sets response
                                            // to null.
                                            String decode = URLDecoder.decode(response, "UTF-8");
                                            response = CipherInfo.getInstance().decrypt(decode, CipherInfo.getInstance().getKinfo(), CipherInfo.getInstance().getIinfo());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            response = null;
                                        }
                                    }
                                    // An answer that cannot be decrypted is a failure, not data.
                                    if (response == null) {
                                        // This case shows the string resource error_json_parser,
                                        // not a text from ErrorMessages.
                                        String message = activity.getString(R.string.error_json_parser);
                                        listener.onFailure(message);
                                        ToastUtils.showToast(activity, message);
                                    } else {
                                        listener.onSuccess(response);
                                    }
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    final String message = ErrorMessages.getErrorMessage(activity, 0, e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(message);
                            ToastUtils.showToast(activity, message);
                        }
                    });
                }
            }
        });
    }

}
