package unnamed;

/**
 * What {@link ArrayPool} needs to know about one array type.
 */
public interface ArrayPoolAdapter<T> {
    String getTag();

    int getArrayLength(T array);

    T newArray(int length);

    int getElementSizeInBytes();
}
