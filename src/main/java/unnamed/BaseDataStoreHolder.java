/*
 * Holds a ValueFactory for subclasses and returns that factory's null value from getDataStore,
 * rather than the factory itself.
 */
package unnamed;

public abstract class BaseDataStoreHolder<T extends BaseDataStoreHolder<T>> extends BaseJsonSerializer {
    public BaseDataStoreHolder(ValueFactory dataStore) {
        this.dataStore = dataStore;
    }

    public final NullJsonValue getDataStore() {
        return dataStore.nullValue();
    }

    public final ValueFactory dataStore;
}
