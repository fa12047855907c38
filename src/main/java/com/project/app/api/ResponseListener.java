/*
 * Callback pair that receives either the answer text or an error message ready to display.
 */
package com.project.app.api;

public interface ResponseListener {
    public void onSuccess(String response);

    public void onFailure(String error);
}
