/*
 * Holds a named, labelled host rule with an atomic timestamp and optional whitelist and blacklist
 * arrays. Hosts are checked against these lists by exact, case-sensitive string equality.
 */
package unnamed;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicLong;

public class HostRule {
    /**
     * Atomic, so setting and reading the timestamp needs no lock. It reads 0 until set.
     */
    public AtomicLong timestamp=new AtomicLong(0);
    public String name;
    public String label;
    public String[] whiteList;
    public String[] blackList;

    public HostRule(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public void setTimestamp(long timestamp){
        this.timestamp.set(timestamp);
    }


    public void setWhiteList(String[] whiteList) {
        // The array is stored as given, not copied, so the caller's later changes to it affect
        // lookups.
        this.whiteList = whiteList;
    }


    public boolean isInWhiteList(String host){
        // A null list, a null host or an empty host means not listed. "a.com" does not match
        // "A.com".
        if(whiteList!=null&&!TextUtils.isEmpty(host)){
            for(String address:whiteList){
                if(host.equals(address)){
                    return true;
                }
            }
        }
        return false;
    }

    public long getTimestamp(){
        return this.timestamp.get();
    }

    public boolean isInBlackList(String host){
        // Same rules as the whitelist check, applied to blackList.
        if(blackList!=null&&!TextUtils.isEmpty(host)){
            for(String address:blackList){
                if(host.equals(address)){
                    return true;
                }
            }
        }
        return false;
    }

    public void setBlackList(String[] blackList) {
        this.blackList = blackList;
    }
}
