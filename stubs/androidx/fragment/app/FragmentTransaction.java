/* Stand-in for androidx.fragment's FragmentTransaction: removes fragments on commit. */
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/**
 * commit() applies the removals at once and returns 0; in androidx, commit() schedules the
 * transaction for later and returns a back stack id or a negative number.
 */
public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Fragment> removed = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction remove(Fragment fragment) {
        removed.add(fragment);
        return this;
    }

    public int commit() {
        manager.fragments.removeAll(removed);
        return 0;
    }
}
