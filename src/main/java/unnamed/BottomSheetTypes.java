package unnamed;

/**
 * The body and footer kinds of a bottom sheet built by BottomSheetDialog2: a text body, a custom
 * view inside the sheet's frame or in place of it, or a list; a button row, a text line or
 * nothing below it. Dialogs store them by name and read them back with valueOf.
 */
public final class BottomSheetTypes {

    public enum BodyType { TEXT, CUSTOM, FULL_CUSTOM, RECYCLER }

    public enum FooterType { BUTTON, TEXT, NONE }

    private BottomSheetTypes() {
    }
}
