package unnamed;

/**
 * 특정 데이터 타입에 대해서만 동작하도록 막기 위해 데이터 타입을 반드시 지정하도록 강제한다.
 */
public abstract class TypeMatchedItem<T> extends BindingKeys<T> {

    public final Class<?> type;

    public TypeMatchedItem(Class<?> type) {
        this.type = type;
    }

    @Override
    public boolean matches(BindingKeys<?> bindingKeys) {
        // Matches only the same concrete class and the identical type object. A subclass or
        // superclass type does not match.
        return bindingKeys.getClass() == getClass() && bindingKeys.getType() == type;
    }

    @Override
    public final Class<?> getType() {
        return type;
    }
}
