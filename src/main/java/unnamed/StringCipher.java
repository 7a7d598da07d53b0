/*
 * Contract for encrypting and decrypting strings, exposing the IV, key and secret, and accepting a
 * callback.
 */
package unnamed;

public interface StringCipher {
    String encrypt(String text);

    String getIv();

    String decrypt(String text);

    void setCallback(CipherCallback callback);

    String getKey();

    String getSecret();
}
