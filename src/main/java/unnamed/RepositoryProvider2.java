package unnamed;

/**
 * Hands out the one memo group repository.
 */
public class RepositoryProvider2 {

    private static MemoRepository memoRepository;

    public static synchronized MemoRepository getMemoRepository() {
        if (memoRepository == null) {
            memoRepository = new MemoRepository();
        }
        return memoRepository;
    }
}
