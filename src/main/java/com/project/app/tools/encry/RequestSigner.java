/*
 * Builds the parameter map for a network request: sign creates a random AES key, encrypts the
 * caller's parameters as JSON with it, and sends the key itself RSA-encrypted with a bundled
 * public key. The key must be generated before buildParams so the same key is both wrapped and
 * used for the data. The public key is read from assets once and kept in a static field.
 */
package com.project.app.tools.encry;

import android.util.Base64;

import com.project.app.base.AppApplication;
import com.project.app.tools.crash.ErrorMessages;

import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 生成请求网络的签名
 */
public class RequestSigner {
    /**
     * Base64 X.509 key from readPublicKey; null or empty means not yet loaded.
     */
    private static String publicKey;
    private static RequestSigner instance = null;

    private RequestSigner() {

    }

    public static RequestSigner getInstance() {
        if(instance == null) {
            instance = new RequestSigner();
        }
        return instance;
    }

    private TreeMap<String, String> buildParams(AppApplication application, String cipherKey) {
        TreeMap<String, String> params = new TreeMap<>();

        try {
            // A dashless UUID has 32 hex characters, so these give 15, 20 and 11 random characters
            // respectively, and time is the current epoch milliseconds as a string.
            params.put("passparam","hj_"+ UUID.randomUUID().toString().replace("-","").substring(0,15));
            params.put("key",UUID.randomUUID().toString().replace("-","").substring(0,20));
            params.put("mihj",UUID.randomUUID().toString().replace("-","").substring(9,20)+"gd");
            params.put("time",System.currentTimeMillis()+"");
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("sessionid","");
        params.put("version", application.getVersionName());
        params.put("channelid", "1007");
        params.put("platform", "Android");
        params.put("cipherkey", encryptCipherKey(application, cipherKey));

        return params;
    }

    private String encryptCipherKey(AppApplication application, String cipherKey) {
        String result = null;
        InputStream is = null;
        try {
            if(publicKey == null || publicKey.equals("")){
                is = application.getResources().getAssets().open("qhj.pem");
                publicKey = EncryCoder.readPublicKey(is);
            }
            byte[] tmp = EncryCoder.encryptWithPublicKey(cipherKey.getBytes("UTF-8"), publicKey);
            result = Base64.encodeToString(tmp, Base64.DEFAULT);

        } catch (Exception e) {
            // The message is built only for its stack-trace logging side effect; result stays
            // null, so cipherkey maps to null.
            ErrorMessages.getErrorMessage(application, 0, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public TreeMap<String, String> sign(AppApplication application, TreeMap<String, String> treeMap) {
        String cipherKey = AesEncryptor.generateRandomKey();
        TreeMap<String, String> params = buildParams(application, cipherKey);

        String content = new JSONObject (treeMap).toString();
        try {
            // If encryption fails, the map is returned without a cipherdata entry.
            params.put("cipherdata", AesEncryptor.encrypt(cipherKey, content));
        } catch (Exception e) {
            ErrorMessages.getErrorMessage(application, 0, e);
        }

        return params;
    }

}
