package unnamed;

/**
 * Single-method callback reporting success along with a revision token.
 */
public interface ResultCallback8 {
    void onResult(boolean isSuccess, String revisionToken);
}
