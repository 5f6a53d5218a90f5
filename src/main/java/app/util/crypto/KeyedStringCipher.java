package app.util.crypto;

import java.security.GeneralSecurityException;

/**
 * The decoder of the strings the app keeps hidden (the translation upload's server account). The
 * hidden values stay hidden: this class decodes nothing, so decrypt always fails and the upload
 * ends with its error message.
 */
public class KeyedStringCipher {

    public KeyedStringCipher(String key) {
    }

    public String decrypt(String hex) throws GeneralSecurityException {
        throw new GeneralSecurityException("hidden string not decoded");
    }
}
