package unnamed;

/**
 * A usage limit: whether one more use is allowed, recording uses, and the limit in force. Rules
 * can be chained through nextRule.
 */
public abstract class LimitRule {
    public LimitRule nextRule;

    public abstract boolean IsAllow();

    public abstract void recordCount(int count);

    public abstract int getLimit();
}
