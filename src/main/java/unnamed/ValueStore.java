/*
 * Holds values by string key in a Hashtable. get's unchecked cast makes a type mismatch fail at
 * the call site.
 */
package unnamed;

import java.util.Hashtable;

public class ValueStore {

    public Hashtable<String, Object> values;

    public void put(String key,Object value){
        values.put(key, value);
    }

    public <T> T get(String key){
        return (T)values.get(key);
    }


    public ValueStore() {
        values=new Hashtable<>();
    }
}
