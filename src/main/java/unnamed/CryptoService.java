package unnamed;

/** The app's string cipher, as the request body and the encoded device id use it. */
public interface CryptoService extends StringCipher {
}
