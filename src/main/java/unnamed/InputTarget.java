package unnamed;

import android.view.View;

/**
 * Names a screen by its Item or, failing that, by its View. Primary and secondary are the same two
 * values.
 */
public class InputTarget {
    public final Item item;
    public final View view;

    public InputTarget(Item item, View view) {
        this.item = item;
        this.view = view;
    }

    public Item getItem() {
        return item;
    }

    public View getView() {
        return view;
    }

    public Object getPrimary() {
        return item;
    }

    public Object getSecondary() {
        return view;
    }
}
