package unnamed;

/**
 * Every callback does nothing. A subclass can override just the callbacks it needs.
 */
public class EmptyLifecycleCallbacks implements ToggleSource {

    @Override
    public void onStop() {
        // Intended left blank
    }

    @Override
    public void onStart() {
        // Intended left blank
    }

    @Override
    public void onDestroy() {
        // Intended left blank
    }
}
