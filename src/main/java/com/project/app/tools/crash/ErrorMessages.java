/*
 * Turns a Throwable and an HTTP status code into a user-facing message from string resources. Code
 * 0 means a non-HTTP failure, classified by substring tests on the exception's toString; other
 * codes map to fixed resources, and any failure while building the text yields a fallback string.
 */
package com.project.app.tools.crash;

import android.content.Context;

import com.qhj.evaluate.xjh.R;

public class ErrorMessages { 
  
    /**
     * 统一 捕捉错误信息提示
     * @param errorCode http 请求状态码，0 表示非 http 错误
     */
    public static String getErrorMessage(Context mContext,int errorCode,Throwable error){
		String message="";
		try {
			if(error!=null){
				error.printStackTrace();
			}
			if(errorCode==0) {
				// toString holds the class name plus message, e.g. "java.net.UnknownHostException:
				// Unable to resolve host" matches the first test; tests run in order, so
				// SocketTimeoutException is matched before the generic "timed out" check, and text
				// matching none stays as the raw toString. A null error with code 0 throws here
				// and ends in the fallback.
				message = error.toString();
				if(message.contains("UnknownHostException")||message.contains("ConnectException")){
					message = mContext.getResources().getString(R.string.error_network_connect);
				}else if(message.contains("ConnectTimeoutException")){
					message = mContext.getResources().getString(R.string.error_scoket_connect);
				}else if(message.contains("SocketTimeoutException")){
					message = mContext.getResources().getString(R.string.error_socket_socket);
				}else if(message.contains("timed out")){
					message = mContext.getResources().getString(R.string.error_scoket_connect);
				}else if(message.contains("ClientProtocolException")){
					message = mContext.getResources().getString(R.string.error_http_protocol);
				}else if(message.contains("JSONException")||message.contains("UnrecognizedPropertyException")){
					message = mContext.getResources().getString(R.string.error_json_parser);
				}else if(message.contains("NullPointerException")) {
					message = mContext.getResources().getString(R.string.error_null);
				}else if(message.contains("IOException")){
					message = mContext.getResources().getString(R.string.error_io);
				}
			} else if(errorCode==500){
				message = mContext.getResources().getString(R.string.service_exception);//500服务器端出错
			} else if(errorCode==200){
				message = "程序异常：" + error.getMessage();
			} else if(errorCode==404){
				message= mContext.getResources().getString(R.string.source_not_fund);
			} else if(errorCode==401){
				message= mContext.getResources().getString(R.string.error_unauthorized);
			} else {
				// Any other code, e.g. 403, is formatted into the generic HTTP-state resource.
				message = mContext.getString(R.string.error_http_state,errorCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = "unkown error";
		}
		return message;
    }
}
