/*
 * Holds one parsed server answer: a status string, a message for the user, a total count and a
 * typed payload, filled by setters and read by callers.
 */
package com.project.app.api;

import java.io.Serializable;

public class ApiResult<T> implements Serializable {
    /**
     * These defaults stay until a parser sets them, so a result whose status is never set reads
     * "default" and never the success value.
     */
    private String status = "default";
    private String message = "程序运行错误";
    private String totalCount;
    private T data = (T) new Object();

    public String getStatus() {
        return status;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
