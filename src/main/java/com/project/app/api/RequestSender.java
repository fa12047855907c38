package com.project.app.api;

import a.aa;
import a.f;
import a.p;
import a.v;
import a.y;

import android.app.Activity;

import com.project.app.base.AppApplication;
import com.project.app.tools.crash.ErrorMessages;
import com.project.app.tools.encry.CipherInfo;
import com.project.app.tools.encry.RequestSigner;
import com.project.app.tools.util.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class RequestSender {
    private static int postRetryCount = 0; // 重试计数器
    private static int maxPostRetries = 1; // 最大重试次数
    private static int requestRetryCount = 0; // 重试计数器
    private static int maxRequestRetries = 1; // 最大重试次数

    public void sendRequest(final Activity activity, String urlStr, final ResponseListener listener) {
        v client = new v();
        final y request = new y.a_2()
                .a(urlStr)
                .a();
        final v finalClient = client;
        try {
            requestRetryCount = 0;
            client.a(request).a(new f() {
                @Override
                public void a(a.e call, final aa response) {
                    try {
                        final String result;
                        String value = response.g().d();
                        result = value;
                        if (activity != null) {
                            if (!response.c()) {
                                int code = response.b();
                                final String message = ErrorMessages.getErrorMessage(activity, code, new Exception(response.d()));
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
                public void a(a.e call, IOException e) {
                    String error = e.toString();
                    if ((error.contains("ConnectTimeoutException") || error.contains("SocketTimeoutException")) && requestRetryCount < maxRequestRetries) { // 当重试次数小于最大重试次数时，重试请求
                        requestRetryCount++;
                        finalClient.a(call.a()).a(this);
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

            e.printStackTrace();
        }
    }

    public void postRequest(final Activity activity, String urlStr, TreeMap<String, String> pairs, final ResponseListener listener) {
        if (pairs == null)
            pairs = new TreeMap<>();
        AppApplication application = (AppApplication) activity.getApplicationContext();
        TreeMap<String, String> param = new TreeMap<>();
        try {
            param = RequestSigner.getInstance().sign(application, pairs);
        } catch (Exception e) {
            ErrorMessages.getErrorMessage(activity, 0, e);
        }
        p.a_2 builder = new p.a_2();
        for (String key : param.keySet()) {
            builder.a(key, param.get(key));
        }
        final v client = new v.a_2()
                .b(10L, TimeUnit.SECONDS)
                .c(10L, TimeUnit.SECONDS)
                .a(10L, TimeUnit.SECONDS)
                .a();
        p from = builder.a();
        a.e call = client.a(new y.a_2()
                .a(urlStr)
                .a(from)
                .a());
        postRetryCount = 0; // 重置重试计数器
        call.a(new f() {
            @Override
            public void a(a.e call, IOException e) {
// 当请求失败时，检查是否需要重试
                String error = e.toString();
                if ((error.contains("ConnectTimeoutException") || error.contains("SocketTimeoutException")) && postRetryCount < maxPostRetries) { // 当重试次数小于最大重试次数时，重试请求
                    postRetryCount++;
                    client.a(call.a()).a(this);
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
            public void a(a.e call, final aa response) {
                try {
                    final String result;
                    String value = response.g().d();
                    result = value;
                    if (activity != null) {
                        if (!response.c()) {
                            int code = response.b();
                            final String message = ErrorMessages.getErrorMessage(activity, code, new Exception(response.d()));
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
                                    String response = result;
                                    if (!response.startsWith("{")) { // 加密数据进行解密
                                        try {
                                            String decode = URLDecoder.decode(response, "UTF-8");
                                            response = CipherInfo.getInstance().decrypt(decode, CipherInfo.getInstance().getKinfo2(), CipherInfo.getInstance().getIinfo2());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    listener.onSuccess(response);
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
