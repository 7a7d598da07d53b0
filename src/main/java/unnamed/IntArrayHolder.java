/*
 * Holds an int array set through a fluent setter.
 */
package unnamed;

public class IntArrayHolder {
    public int[] values;

    public IntArrayHolder setValues(int... array) {
        // An array passed in directly is stored by reference, not copied.
        this.values = array;
        return this;
    }

    public int[] getValues() {
        return this.values;
    }

}
