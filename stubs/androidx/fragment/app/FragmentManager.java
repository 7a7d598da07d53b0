/* Stand-in for androidx.fragment's FragmentManager: keeps the activity's fragments. */
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final List<Fragment> fragments = new ArrayList<>();

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }
}
