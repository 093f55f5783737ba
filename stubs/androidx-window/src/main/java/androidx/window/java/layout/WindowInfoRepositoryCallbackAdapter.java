/*
 * Stand-in for androidx.window's WindowInfoRepositoryCallbackAdapter (androidx.window:window-java
 * is not served by any registry this build reaches), written from the app's calls: lets Java code
 * listen to a WindowInfoRepository with callbacks.
 */
package androidx.window.java.layout;

import androidx.core.util.Consumer;
import androidx.window.layout.WindowInfoRepository;
import androidx.window.layout.WindowLayoutInfo;

import java.util.concurrent.Executor;

public final class WindowInfoRepositoryCallbackAdapter {

    private final WindowInfoRepository repository;

    public WindowInfoRepositoryCallbackAdapter(WindowInfoRepository repository) {
        this.repository = repository;
    }

    public void addWindowLayoutInfoListener(Executor executor, Consumer<WindowLayoutInfo> consumer) {
        repository.addWindowLayoutInfoListener(executor, consumer);
    }

    public void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer) {
        repository.removeWindowLayoutInfoListener(consumer);
    }
}
