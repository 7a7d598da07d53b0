package unnamed;

/**
 * Callback handed to a StringCipher.
 */
public interface CipherCallback {
}
