package unnamed;

public abstract class MainDispatcherBase extends TaskDispatcher {

    @Override
    public String toString() {
        String name = describeName();
        // Falls back to class name plus hex address when this is not a main dispatcher.
        return name == null ? DebugStrings.classSimpleName(this) + "@" + DebugStrings.hexAddress(this) : name;
    }

    // Returns "Dispatchers.Main" or "Dispatchers.Main.immediate" when this is one of the main dispatchers, otherwise null.
    public final String describeName() {
        MainDispatcherBase main = ContinuationInterceptorHolder.getMain();
        if (this == main) return "Dispatchers.Main";

        MainDispatcherBase immediate = null;
        // getImmediate may throw UnsupportedOperationException; that is treated as having no
        // immediate dispatcher.
        try {
            immediate = main.getImmediate();
        } catch (UnsupportedOperationException e) {
            // the main dispatcher may not offer an immediate version
        }
        if (this == immediate) return "Dispatchers.Main.immediate";
        return null;
    }

    public abstract MainDispatcherBase getImmediate();
}
