package unnamed;

/**
 * Settings of one collector: its data type, its sampling or polling period in milliseconds and
 * how many samples it keeps between two uploads (the oldest go first).
 */
public class CollectConfig {
    public int type;
    public int interval = 1000;
    public int maxCount = 200;

    public CollectConfig(int type) {
        this.type = type;
    }
}
