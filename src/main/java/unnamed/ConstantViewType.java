/*
 * Reports the fixed view type 500 for every instance.
 */
package unnamed;

public class ConstantViewType implements ViewTypeProvider2 {
    @Override
    public int getViewType() {
        return 500;
    }
}
