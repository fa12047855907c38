/*
 * Provides RSA public-key helpers: readPublicKey turns a PEM stream into a Base64 X.509 key
 * string, and encryptWithPublicKey consumes that string to encrypt a small byte array.
 * decodeString and decodeRange convert bytes to text with a fallback when the charset name is
 * unknown.
 */
package com.project.app.tools.encry;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryCoder {

    /**
     * Does not close the stream; the caller owns it.
     */
    public static String readPublicKey(InputStream is) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        // Read to the end, as a stream may deliver the key in several chunks.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        for (int count = is.read(chunk); count != -1; count = is.read(chunk)) {
            out.write(chunk, 0, count);
        }
        byte[] buffer = out.toByteArray();

        // Strips the PEM armor lines, leaving the Base64 body that encodes the X.509
        // SubjectPublicKeyInfo structure.
        String temp = decodeString(buffer, "utf-8").replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "");
        byte[] result = Base64.decode(temp.getBytes(), Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(result);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        // Parsing validates the bytes as an RSA key and throws InvalidKeySpecException otherwise;
        // re-encoding returns a Base64 form of the same key.
        PublicKey publicKey = kf.generatePublic(keySpec);
        return Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT);
    }

    public static String decodeRange(byte[] sEncodes, int iOff, int iLen, String sEncoding) {
        String str;
        try {
            str = new String(sEncodes, iOff, iLen, sEncoding);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset.
            str = new String(sEncodes, iOff, iLen);
        }
        return str;
    }

    public static byte[] encryptWithPublicKey(byte[] cipherKeyBytes, String publicKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyFactory kf = null;
        byte[] result = Base64.decode(publicKey.getBytes(), Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(result);
        kf = KeyFactory.getInstance("RSA");
        PublicKey pubKey = kf.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11, e.g. 245 bytes
        // for a 2048-bit key; longer input throws.
        return cipher.doFinal(cipherKeyBytes);
    }

    public static String decodeString(byte[] sEncodes, String sEncoding) {
        return decodeRange(sEncodes, 0, sEncodes.length, sEncoding);
    }

}
