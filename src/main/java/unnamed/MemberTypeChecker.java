/*
 * Adds member-type queries and a profile-id reset to ChatDataProvider.
 */
package unnamed;

public interface MemberTypeChecker extends ChatDataProvider {
    int checkMemberType();
    boolean checkIfNonMember();
    boolean checkIfNonRegularMember();
    boolean checkIfExternalUser();
    void clearProfileInfoUserIds();
}
