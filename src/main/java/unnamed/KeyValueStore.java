package unnamed;

/**
 * 键值存储接口
 */
public interface KeyValueStore {

    /**
     * 获取字符串值
     *
     * @param key      键名
     * @param defValue 默认值
     * @return 存储的值或默认值
     */
    String getString(String key, String defValue);

    /**
     * 获取长整型值
     *
     * @param key      键名
     * @param defValue 默认值
     * @return 存储的值或默认值
     */
    long getLong(String key, long defValue);

    /**
     * 获取布尔值
     *
     * @param key      键名
     * @param defValue 默认值
     * @return 存储的值或默认值
     */
    boolean getBoolean(String key, boolean defValue);

    /**
     * 存储字符串值
     *
     * @param key   键名
     * @param value 值
     */
    void putString(String key, String value);

    /**
     * 删除指定键
     *
     * @param key 键名
     */
    void remove(String key);
}
