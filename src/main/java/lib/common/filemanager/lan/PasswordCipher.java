package lib.common.filemanager.lan;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the saved SMB passwords with AES-GCM under a random key of this installation, made on
 * first use and kept in the private preferences "smb_key" (left out of the settings backup).
 * The text is Base64 of the 12-byte IV followed by the ciphertext.
 */
public class PasswordCipher {
    private final SecretKeySpec key;

    public PasswordCipher(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("smb_key", Context.MODE_PRIVATE);
        String saved = preferences.getString("key", null);
        byte[] bytes;
        if (saved == null) {
            bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            preferences.edit().putString("key", Base64.encodeToString(bytes, Base64.NO_WRAP)).commit();
        } else {
            bytes = Base64.decode(saved, Base64.NO_WRAP);
        }
        key = new SecretKeySpec(bytes, "AES");
    }

    public String encrypt(String text) throws Exception {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }
}
