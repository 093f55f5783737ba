package unnamed;

/**
 * Text watcher callback of TextViewUtils.bindTextWatcher that only needs to know that the text
 * changed, not how.
 */
public interface SimpleCallback {
    /**
     * Called from onTextChanged, after any OnTextChangedListener of the same binding.
     */
    void onChange();
}
