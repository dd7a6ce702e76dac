package moe.shizuku.redirectstorage;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateNotYetValidException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Contract for a cipher tied to KeyStore keys. initialize receives a CipherSpec, a key alias and a
 * Context. encrypt and decrypt each take the spec, a key size and a KeyStore.Entry, and return a
 * byte array. Implementations report failures through the checked security exceptions declared on
 * each method.
 */
public interface KeyCipher {

    /**
     * Names the algorithm this implementation works with.
     */
    String getAlgorithm();

    void initialize(CryptoSpecs.CipherSpec spec, String keyAlias, Context ctx)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException;

    byte[] encrypt(CryptoSpecs.CipherSpec spec, int keySize, KeyStore.Entry key, byte[] plain)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * Unlike encrypt, decrypt also declares CertificateNotYetValidException, and it does not
     * declare InvalidAlgorithmParameterException.
     */
    byte[] decrypt(CryptoSpecs.CipherSpec spec, int keySize, KeyStore.Entry key, byte[] cipher)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
            CertificateNotYetValidException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
