package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of layout_lifecycle_register_lock_v2: the choice of lock type (number,
 * password, fingerprint, iris, or fingerprint or iris) under a title.
 */
public abstract class RegisterLockLayoutBinding extends ViewDataBinding {

    public final TextView titleText;
    public final TextView numberButton;
    public final TextView passwordButton;
    public final TextView fingerprintButton;
    public final TextView irisButton;
    public final TextView fingerprintOrIrisButton;

    public RegisterLockLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            TextView titleText,
            TextView numberButton,
            TextView passwordButton,
            TextView fingerprintButton,
            TextView irisButton,
            TextView fingerprintOrIrisButton) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.numberButton = numberButton;
        this.passwordButton = passwordButton;
        this.fingerprintButton = fingerprintButton;
        this.irisButton = irisButton;
        this.fingerprintOrIrisButton = fingerprintOrIrisButton;
    }
}
