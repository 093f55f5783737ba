/*
 * Callback with separate methods for a success result, an error and cancellation.
 */
package unnamed;

/**
 * Result Callback
 */
public interface ResultCallback6 {

	public void onSuccess(ConstraintContainer oResult);

	public void onError(ConstraintWidget oErr);

	public void onCancel();
}
