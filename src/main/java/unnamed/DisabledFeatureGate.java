/*
 * Subscription task variant whose isEnabled always reports false.
 */
package unnamed;

public class DisabledFeatureGate extends BaseSubscriptionTask {

    @Override
    public boolean isEnabled() {
        return false;
    }

}
