/*
 * Holds one value of any type in a Serializable wrapper. The no-argument constructor leaves value
 * null, and writing the holder fails if value itself cannot be serialized.
 */
package unnamed;

import java.io.Serializable;

public class SerializableHolder<T> extends androidx.databinding.b_2 implements Serializable {

    public static final long serialVersionUID = 1L;
    public T value;

    public SerializableHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public SerializableHolder() {
    }

}
