/*
 * Maps a model and a target width and height to a Fetcher for the loaded type.
 */
package unnamed;

public interface ModelResourceLoader<T, Y> {
    Fetcher<Y> load(T model, int width, int height);
}
