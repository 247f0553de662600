/*
 * Wraps a named SharedPreferences file so that each key and value is AES-encrypted with a
 * per-device key and stored as Base64 text. getString encrypts the requested key to find the
 * stored entry and decrypts its value. SecurityEditor encrypts both key and value in the same way,
 * so entries can only be read back through this class under the same key.
 */
package cn.g2.h5;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密的SharedPreferences：键和值都以AES加密并Base64编码后保存，密钥由本机ANDROID_ID和包名生成
 */
public class SecuritySharedPreference {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private final SharedPreferences sharedPreferences;
    private final SecretKeySpec secretKey;

    public SecuritySharedPreference(Context context, String name, int mode) {
        sharedPreferences = context.getSharedPreferences(name, mode);
        // The seed joins ANDROID_ID and the package name, so a change in either gives a different
        // key, and earlier entries no longer match their encrypted names.
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + context.getPackageName();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            // Only the first 16 of the 32 SHA-256 bytes are used, which gives a 128-bit AES key.
            secretKey = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getString(String key, String defValue) {
        // The lookup works because this cipher has no random input: the same key text always
        // encrypts to the same stored name.
        String value = sharedPreferences.getString(encrypt(key), null);
        return value == null ? defValue : decrypt(value);
    }

    public SecurityEditor edit() {
        return new SecurityEditor(sharedPreferences.edit());
    }

    private String encrypt(String plain) {
        byte[] bytes = crypt(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private String decrypt(String encoded) {
        byte[] bytes = crypt(Cipher.DECRYPT_MODE, Base64.decode(encoded, Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * A new Cipher is created for each call. GeneralSecurityException, including bad padding from
     * data written under another key, is rethrown as IllegalStateException.
     */
    private byte[] crypt(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, secretKey);
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public class SecurityEditor {

        private final SharedPreferences.Editor editor;

        private SecurityEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public SecurityEditor putString(String key, String value) {
            editor.putString(encrypt(key), encrypt(value));
            return this;
        }

        public boolean commit() {
            return editor.commit();
        }
    }
}
