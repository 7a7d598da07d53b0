package unnamed;

/**
 * Analytics events: page or category, action, code and detail.
 */
public interface StatisticsTracker {
    void track(String category, String action, String code, String detail);
}
