package unnamed;

/**
 * int[] arrays for {@link ArrayPool}; raw, since the pool assigns it to any ArrayPoolAdapter&lt;T&gt;.
 */
@SuppressWarnings("rawtypes")
public final class IntArrayAdapter implements ArrayPoolAdapter {
    @Override
    public String getTag() {
        return "IntegerArrayPool";
    }

    @Override
    public int getArrayLength(Object array) {
        return ((int[]) array).length;
    }

    @Override
    public Object newArray(int length) {
        return new int[length];
    }

    @Override
    public int getElementSizeInBytes() {
        return Integer.BYTES;
    }
}
