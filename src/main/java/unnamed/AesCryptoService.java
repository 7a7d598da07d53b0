/*
 * Each encrypt or decrypt call reads the settings again and builds a new cipher, so a changed key
 * or iv takes effect on the next call. Any exception while ciphering or decoding is logged and
 * becomes a null result instead of propagating.
 */
package unnamed;

import android.util.Base64;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with the key and iv given by the settings "aes_key" and "aes_iv" (AppConfigStore),
 * each hashed with SHA-256 to its length; text is Base64 of the cipher bytes.
 */
@RouterService(interfaces = {CryptoService.class, StringCipher.class}, singleton = true)
public class AesCryptoService implements CryptoService {
    public CipherCallback callback;

    @Override
    public String encrypt(String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    public String decrypt(String text) {
        try {
            // Input must be NO_WRAP Base64 of bytes made under the same key and iv; a mismatch
            // typically fails the padding check and yields null.
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    private Cipher cipher(int mode) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        // SHA-256 always yields 32 bytes, so the key is AES-256 whatever the length of the key
        // text.
        byte[] key = sha.digest(getKey().getBytes(StandardCharsets.UTF_8));
        // AES blocks are 16 bytes, so only the first 16 of the iv text's 32-byte digest are kept.
        byte[] iv = Arrays.copyOf(sha.digest(getIv().getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static AppConfigStore settings() {
        // A new AppConfigStore on the process application is made for every read.
        return new AppConfigStore(AMapAppGlobal.getApplication());
    }

    @Override
    public String getKey() {
        return settings().getValue("aes_key");
    }

    @Override
    public String getIv() {
        return settings().getValue("aes_iv");
    }

    /** The request signing secret. */
    @Override
    public String getSecret() {
        return settings().getValue("sign_secret");
    }

    @Override
    public void setCallback(CipherCallback callback) {
        this.callback = callback;
    }
}
