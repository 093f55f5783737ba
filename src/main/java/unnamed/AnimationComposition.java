/*
 * Holds one parsed animation: its bounds, frame range and rate, the layers both in order and by
 * id, the layer lists for each precomp, and its images, characters, fonts and text matchers. A
 * single initialize call fills all of these, and the getters and lookups then read them back.
 * Warnings are logged on every call but stored in a set. Performance tracking has two separate
 * parts: a flag kept in this class, and a tracker object that enablePerformanceTracking switches
 * directly.
 */
package unnamed;

import android.graphics.Rect;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AnimationComposition {
    public final ProgressNotifier performanceTracker = new ProgressNotifier();
    /**
     * A HashSet, so a warning added twice is stored once, although addWarning still logs it each
     * time.
     */
    public final HashSet<String> warnings = new HashSet<>();

    public Rect bounds;
    public float startFrame;
    public float endFrame;
    public float frameRate;
    public List<LayerModel> orderedLayers;
    public androidx.collection.b_2<LayerModel> layersById;
    public Map<String, List<LayerModel>> preCompLayers;
    public Map<String, MediaItem3> images;
    public androidx.collection.e_2<ReactionKey> characters;
    public Map<String, FontData> fonts;
    public List<TextMatcher> layers;
    /**
     * Starts at zero and only grows through addDependencyCount; nothing in this class resets it.
     */
    public int dependencyCount = 0;
    /**
     * Independent of the tracker's own enabled state: setPerformanceTrackingEnabled changes only
     * this flag, and enablePerformanceTracking changes only the tracker.
     */
    public boolean performanceTrackingEnabled;

    public void addWarning(String warning) {
        AppLog.info(warning);
        this.warnings.add(warning);
    }

    public Rect getBounds() {
        return bounds;
    }

    public androidx.collection.e_2<ReactionKey> getCharacters() {
        return characters;
    }

    /**
     * Frames divided by frames per second gives seconds, and times 1000 gives milliseconds; the
     * long cast drops the fraction before widening back to float. For example, 100 frames at 30
     * fps gives 3333.33, returned as 3333.
     */
    public float getDuration() {
        return (long)(getFrameCount() / frameRate * 1000);
    }

    public float getFrameCount() {
        return endFrame - startFrame;
    }

    public float getEndFrame() {
        return endFrame;
    }

    public Map<String, FontData> getFonts() {
        return fonts;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public Map<String, MediaItem3> getImages() {
        return images;
    }

    public List<LayerModel> getOrderedLayers() {
        return orderedLayers;
    }

    /**
     * Scans the text matchers in list order and returns the first whose matchesText accepts the
     * name, or null when none does or the list is empty.
     */
    public TextMatcher findLayer(String layerName) {
        layers.size();

        for(int i = 0; i< this.layers.size(); ++i) {
            TextMatcher pair = layers.get(i);
            if(pair.matchesText(layerName))
                return pair;
        }
        return null;
    }

    public int getDependencyCount() {
        return this.dependencyCount;
    }

    public ProgressNotifier getPerformanceTracker() {
        return this.performanceTracker;
    }

    public List<LayerModel> getPreCompLayers(String id) {
        return this.preCompLayers.get(id);
    }

    public float getStartFrame() {
        return this.startFrame;
    }

    public boolean isPerformanceTrackingEnabled() {
        return this.performanceTrackingEnabled;
    }

    public void addDependencyCount(int layerCount) {
        this.dependencyCount += layerCount;
    }

    /**
     * The argument named layers becomes orderedLayers, and textLayers becomes the field named
     * layers that findLayer searches. The references are stored as given.
     */
    public void initialize(Rect bounds, float startFrame, float endFrame, float frameRate, List<LayerModel> layers, androidx.collection.b_2<LayerModel> layerMap,  Map<String, List<LayerModel>> preCompLayers, Map<String, MediaItem3> images, androidx.collection.e_2<ReactionKey> characters, Map<String, FontData> fonts,  List<TextMatcher> textLayers) {
        this.bounds = bounds;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
        this.orderedLayers = layers;
        this.layersById = layerMap;
        this.preCompLayers = preCompLayers;
        this.images = images;
        this.characters = characters;
        this.fonts = fonts;
        this.layers = textLayers;
    }

    /**
     * The lookup goes through layersById, so initialize must run before this is called.
     */
    public LayerModel findLayerById(long id) {
        return this.layersById.f(id);
    }

    public void setPerformanceTrackingEnabled(boolean enabled) {
        this.performanceTrackingEnabled = enabled;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Each layer adds its own description, with a tab as the prefix argument.
        sb.append("LottieComposition:\n");
        for (LayerModel layer : this.orderedLayers) {
            sb.append(layer.describe("\t"));
        }
        return sb.toString();
    }

    public void enablePerformanceTracking(boolean isEnabled) {
        this.performanceTracker.setEnabled(isEnabled);
    }
}
