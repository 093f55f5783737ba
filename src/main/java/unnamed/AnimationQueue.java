/*
 * Tracks a set of TaskControl animations and starts, pauses, restarts or cancels them together
 * under one shared paused flag. add begins a task at once, unless the queue is paused, in which
 * case it is parked in pendingAnimations. pause stops the running tasks and parks them. resume
 * clears the flag and begins every tracked task that is not paused, not cancelled and not running.
 * Tasks are held weakly, so a task no longer referenced elsewhere can drop out of the set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class AnimationQueue {
    public final Set<TaskControl> animations;
    public final List<TaskControl> pendingAnimations;
    public boolean paused;

    public AnimationQueue() {
        // Backed by a WeakHashMap, so tracking a task here does not keep it alive.
        this.animations = Collections.newSetFromMap(new WeakHashMap<>());
        pendingAnimations = new ArrayList<>();
    }

    public void cancelAll() {
        for (TaskControl animation : MiscUtils.newArrayListFrom(animations)) {
            animation.clear();
        }
        pendingAnimations.clear();
    }

    public void pause() {
        this.paused = true;

        for (TaskControl animation : MiscUtils.newArrayListFrom(animations)) {
            if (animation.isRunning()) {
                animation.pause();
                this.pendingAnimations.add(animation);
            }
        }
    }

    public void remove(TaskControl animation) {
        this.animations.remove(animation);
        this.pendingAnimations.remove(animation);
    }

    public void restart() {
        for (TaskControl animation : MiscUtils.newArrayListFrom(animations)) {
            // Only tasks that are neither paused nor cancelled are restarted: each is stopped with
            // pause, then begun again if the queue is running, or parked in pendingAnimations if
            // it is paused.
            if (!animation.isPaused() && !animation.isCancelled()) {
                animation.pause();
                if (!this.paused) {
                    animation.begin();
                } else {
                    this.pendingAnimations.add(animation);
                }
            }
        }
    }

    public void resume() {
        this.paused = false;

        for (TaskControl animation : MiscUtils.newArrayListFrom(animations)) {
            // Skipping tasks that are already running keeps a task started while the queue ran
            // from being begun a second time.
            if (!animation.isPaused() && !animation.isCancelled() && !animation.isRunning()) {
                animation.begin();
            }
        }

        // resume begins tasks from the full set rather than from this list, so the list only needs
        // emptying here.
        this.pendingAnimations.clear();
    }

    public void add(TaskControl animation) {
        this.animations.add(animation);
        if (!this.paused) {
            animation.begin();
        } else {
            pendingAnimations.add(animation);
        }
    }
}
