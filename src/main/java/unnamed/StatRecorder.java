package unnamed;

/**
 * 数据统计记录器
 */
public interface StatRecorder {

    /**
     * 记录事件
     */
    void record(String eventType, String eventName, long value);
}
