/*
 * Produces random AES keys and encrypts text with AES in CBC mode, returning Base64. Both methods
 * share the static iv, filled lazily from Qhjcheck on first use, and the key length is tied to the
 * iv length.
 */
package com.project.app.tools.encry;

import android.util.Base64;

import com.project.app.tools.util.StringUtils;
import com.project.app.ui.activity.Qhjcheck;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    /**
     * Shared by both methods; an empty value means it has not been loaded yet.
     */
    public static  String iv="";

    public static String generateRandomKey() {
        if(StringUtils.isEmpty(iv)){
            Qhjcheck p =  new Qhjcheck();
            iv =  p.getIinfo();
        }
        char[] chars = iv.toCharArray();
        StringBuilder sb = new StringBuilder();
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+-*/_=[]|<>@!#:";
        SecureRandom random = new SecureRandom();
        // One random character per iv character, so the key has the same length as the iv: a
        // 16-character iv gives a 16-character key, and since every alphabet character is ASCII, a
        // 16-byte AES-128 key.
        for (int i = 0; i < chars.length; i++) {
            char c = str.charAt(random.nextInt(str.length()));
            sb.append(c);
        }
        return sb.toString();
    }

    public static String encrypt(String cipherkey, String content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(StringUtils.isEmpty(iv)){
            Qhjcheck p =  new Qhjcheck();
            iv =  p.getIinfo();
        }
        IvParameterSpec iVParameterSpec = new IvParameterSpec(iv.getBytes());

        SecretKeySpec skeySpec = new SecretKeySpec(cipherkey.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iVParameterSpec);

        byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));

        // Base64.DEFAULT adds line breaks every 76 characters and a trailing newline, so longer
        // results span several lines.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);


    }


}
