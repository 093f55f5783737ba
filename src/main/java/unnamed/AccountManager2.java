package unnamed;

/**
 * Hands out the core factories of CoreFactoryType: each is created lazily by reflection from its
 * class name and kept. If creation fails, the error is logged and the getter returns null; the
 * field stays null, so the next call tries again.
 */
public final class AccountManager2 {

    public MemberTypeChecker memberTypeChecker;
    public ChatroomMemberDataSource chatroomMemberDataSource;
    public ChatLockProvider mainFactory;

    public static class SingletonHolder {
        public static final AccountManager2 INSTANCE = new AccountManager2();
    }

    public static AccountManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The named class needs an accessible no-argument constructor. If it is not a ChatDataProvider,
     * a ClassCastException is thrown; the getters catch it like the checked exceptions.
     */
    public final ChatDataProvider createFactory(final CoreFactoryType type) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        final Class<?> cls = Class.forName(type.getClassName());
        return (ChatDataProvider) cls.newInstance();
    }

    public synchronized MemberTypeChecker getMemberTypeChecker() {
        if (null == memberTypeChecker) {
            try {
                this.memberTypeChecker = (MemberTypeChecker) createFactory(CoreFactoryType.TEAMSCORE);
            } catch (Exception e) {
                Logger2.logException(e, AccountManager2.class.getSimpleName());
            }
        }
        return memberTypeChecker;
    }

    public synchronized ChatroomMemberDataSource getChatroomMemberDataSource() {
        if (null == chatroomMemberDataSource) {
            try {
                this.chatroomMemberDataSource = (ChatroomMemberDataSource) createFactory(CoreFactoryType.MESSENGERCORE);
            } catch (Exception e) {
                Logger2.logException(e, AccountManager2.class.getSimpleName());
            }
        }
        return chatroomMemberDataSource;
    }

    public synchronized ChatLockProvider getMainFactory() {
        if (null == mainFactory) {
            try {
                this.mainFactory = (ChatLockProvider) createFactory(CoreFactoryType.MESSENGERMAIN);
            } catch (Exception e) {
                Logger2.logException(e, AccountManager2.class.getSimpleName());
            }
        }
        return mainFactory;
    }
}
