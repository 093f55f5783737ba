package unnamed;

/**
 * Sign-in of an external (guest) account: the same id/password flow as IndividualLoginFragment2,
 * shown when the user picks the external login; its errors use the external-user texts
 * (LoginErrorActivity checks for this class).
 */
public class ExternalLoginFragment extends IndividualLoginFragment2 {

    public static final String TAG21 = ExternalLoginFragment.class.getSimpleName();

    public static ExternalLoginFragment newInstance() {
        return new ExternalLoginFragment();
    }
}
