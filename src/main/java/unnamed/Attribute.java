/*
 * Declares get and put by binding key, a sameness check, and withValue.
 */
package unnamed;

public interface Attribute {

	Object get(AppConfigProperties.BindingKey key);

	boolean isSameAs(Attribute other);

	Attribute withValue(Object o);

	void put(AppConfigProperties.BindingKey key,Object o );
}
