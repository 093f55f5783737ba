/*
 * Generic interface over a result type R that declares no methods.
 */
package unnamed;

public interface ResultCallback<R> {

}
