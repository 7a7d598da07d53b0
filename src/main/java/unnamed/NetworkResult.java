package unnamed;

/**
 * All fields are final except timestamp, which defaults to 0 until setTimestamp is called.
 */
public class NetworkResult {
    public long timestamp;
    public final int id;
    public final String name;
    public final String description;
    public final String value;
    public final boolean enabled;

    public NetworkResult(int id, String name, String description, String value, boolean enabled) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.value = value;
        this.enabled = enabled;
    }

    public String getValue() {
        return this.value;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getId() {
        return this.id;
    }
}
