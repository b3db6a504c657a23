package com.evvemex.sdk.util;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of PIN requests: the body is AES-CBC encrypted under a random key, and that key is
 * RSA-encrypted with the public key of the issuer's certificate.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    /**
     * Reads an X.509 certificate (DER or PEM) from a raw resource.
     */
    public static X509Certificate loadCertificate(Resources resources, int resourceId) throws CertificateException, IOException {
        try (InputStream in = resources.openRawResource(resourceId)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    /**
     * @param bits how many random bits, a multiple of 8 (128 gives 16 bytes)
     */
    public static byte[] randomBytes(SecureRandom random, int bits) {
        byte[] bytes = new byte[bits / 8];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * AES/CBC/PKCS5Padding of the UTF-8 bytes of data.
     */
    public static byte[] encrypt(byte[] key, byte[] iv, String data) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(StringUtils.toBytes(data));
    }

    /**
     * SHA-256 of the encoded public key; tells the server which key pair was used.
     */
    public static byte[] publicKeyHash(PublicKey publicKey) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(publicKey.getEncoded());
    }

    /**
     * RSA/ECB/OAEPWithSHA-1AndMGF1Padding of the AES key.
     */
    public static byte[] encryptKey(PublicKey publicKey, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(key);
    }
}
