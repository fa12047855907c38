/*
 * Holds a lazily created shared instance that decrypts Base64 AES-CBC text and caches the two
 * values it obtains from Qhjcheck in static fields, fetching each only while it is still empty.
 */
package com.project.app.tools.encry;

import android.util.Base64;

import com.project.app.tools.util.StringUtils;
import com.project.app.ui.activity.Qhjcheck;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherInfo {
    private static CipherInfo instance = null;
    private static String kinfo="",iinfo="";
    private CipherInfo() {

    }

    public static CipherInfo getInstance() {
        if(instance == null) {
            instance = new CipherInfo();
        }
        return instance;
    }

    /**
     * Returns the UTF-8 plaintext, or null on any failure such as malformed Base64, a key or iv of
     * the wrong length, or bad padding, after printing the stack trace.
     */
    public String decrypt(String input,String key,String iv){
        byte[] crypted = null;
        try{
            // The key string is read as ASCII bytes, so each character gives one key byte.
            SecretKeySpec skey = new SecretKeySpec(key.getBytes("ASCII"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skey,new IvParameterSpec(iv.getBytes()));
            crypted = cipher.doFinal(Base64.decode(input, Base64.DEFAULT));
            return new String(crypted,"utf-8");
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public  String getIinfo() {
        if(StringUtils.isEmpty(iinfo)){
            iinfo = new Qhjcheck().getIinfo();
        }
        return iinfo;
    }
    public   String getKinfo() {
        if(StringUtils.isEmpty(kinfo)){
            kinfo = new Qhjcheck().getKinfo();
        }
        return kinfo;
    }
}
