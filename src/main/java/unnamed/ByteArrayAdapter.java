package unnamed;

/**
 * byte[] arrays for {@link ArrayPool}; raw, since the pool assigns it to any ArrayPoolAdapter&lt;T&gt;.
 */
@SuppressWarnings("rawtypes")
public final class ByteArrayAdapter implements ArrayPoolAdapter {
    @Override
    public String getTag() {
        return "ByteArrayPool";
    }

    @Override
    public int getArrayLength(Object array) {
        return ((byte[]) array).length;
    }

    @Override
    public Object newArray(int length) {
        return new byte[length];
    }

    @Override
    public int getElementSizeInBytes() {
        return Byte.BYTES;
    }
}
