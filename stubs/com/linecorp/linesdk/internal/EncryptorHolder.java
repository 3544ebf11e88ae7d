// Stand-in for the LINE SDK (not served): one-time set-up of the SDK's encryptor.
package com.linecorp.linesdk.internal;

import android.content.Context;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public class EncryptorHolder {

    /** Set once the set-up has been started. */
    public static boolean b;

    /** Warms up the cipher the SDK encrypts with. */
    public static class a_2 implements Runnable {

        public a_2(Context context) {
        }

        @Override
        public void run() {
            try {
                Cipher.getInstance("AES/CBC/PKCS5Padding");
            } catch (GeneralSecurityException e) {
                System.err.println("EncryptorHolder: cipher unavailable: " + e);
            }
        }
    }
}
