/*
 * Caps how many times something can happen per day, keeping "date|count" in preferences under
 * prefKey. Mode 1 from ConfigUtil bypasses the check and the recording. recordCount adds to
 * today's stored count, and IsAllow compares that count with limit. getLimit reports the largest
 * limit across this rule and nextRule.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class DailyLimit extends LimitRule {

    public Context appContext;
    public boolean limitEnabled;
    public int limit;
    public int maxCount;
    public String prefKey = "iKey";
    public int fallbackLimit = 0;

    public DailyLimit(Context context, boolean enableLimit, int maxCount, int limit, String prefKey, int fallbackSumLimit) {
        init(context, enableLimit, maxCount, limit, prefKey, fallbackSumLimit);
    }
    public final void init(Context context, boolean enableLimit, int maxCount, int limit, String prefKey, int fallbackSumLimit) {
        this.appContext = context;
        this.limitEnabled = enableLimit;
        this.maxCount = maxCount;
        this.limit = limit;
        this.prefKey = prefKey;
        this.fallbackLimit = fallbackSumLimit;
    }

    @Override
    public boolean IsAllow() {
        if (ConfigUtil.getMode(appContext)== 1) {
            return true;
        }
        if (!this.limitEnabled) {
            return false;
        }
        // stored as "yyyyMMdd|count"
        String updateTime = PrefsUtil.getString(appContext,prefKey);
        // No stored record yet, so nothing has been used today.
        if (TextUtils.isEmpty(updateTime)) {
            return true;
        }

        // Only a malformed record (fewer than two parts) is removed; a non-numeric count makes
        // parseInt throw NumberFormatException.
        String[] split = updateTime.split("\\|");
        if (split == null || split.length < 2) {
            PrefsUtil.remove(appContext, prefKey);
            return true;
        }
        String date = split[0];
        boolean isAllow = true;
        // A record from another day does not block, so the count resets when the date changes.
        if (DateUtil.format(System.currentTimeMillis(), "yyyyMMdd").equals(date)) {
            int i = Integer.parseInt(split[1]);
            if (i >= this.limit) {
                isAllow = false;
            }
        }
        return isAllow;
    }

    @Override
    public void recordCount(int currStateCount) {
        if (ConfigUtil.getMode(appContext)== 1) {
            return;
        }

        String today = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
        String updateTime = PrefsUtil.getString(appContext,prefKey);
        if (!TextUtils.isEmpty(updateTime)) {
            String[] split = updateTime.split("\\|");
            if (split == null || split.length < 2) {
                PrefsUtil.remove(appContext, prefKey);
            } else {
                if (today.equals(split[0])) {
                    // On a new day the stored count is dropped. For example, "20240101|3" stored
                    // on that same day plus 2 saves a count of 5.
                    currStateCount += Integer.parseInt(split[1]);
                }
            }
        }
        PrefsUtil.putString(appContext, prefKey, today + "|" + String.valueOf(currStateCount));
    }

    @Override
    public int getLimit() {
        // Outside mode 1, a positive maxCount wins; otherwise a positive fallbackLimit below
        // Integer.MAX_VALUE; else Integer.MAX_VALUE. For example, maxCount 0 and fallbackLimit 20
        // give 20.
        int i = ConfigUtil.getMode(appContext)!=1 && maxCount>0? maxCount : fallbackLimit > 0 && fallbackLimit < Integer.MAX_VALUE ? fallbackLimit : Integer.MAX_VALUE;
        if (this.nextRule != null) {
            i = Math.max(i, this.nextRule.getLimit());
        }
        return i;
    }

}
