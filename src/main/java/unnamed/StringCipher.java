package unnamed;

public interface StringCipher {
    String encrypt(String str);

    String getIv();

    String decrypt(String str);

    void setCallback(CipherCallback callback);

    String getKey();

    String getSecret();
}
