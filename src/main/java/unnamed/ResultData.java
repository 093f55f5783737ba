package unnamed;

/**
 * Hears the start, stop and destruction of the fragment or activity that owns an image request.
 */
public interface ResultData {
    void onStart();

    void onStop();

    void onDestroy();
}
