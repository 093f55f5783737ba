package unnamed;

import com.lansabex.teams.core.module.messaging.SecureChatPublicKeyInfo;

import java.util.List;

/**
 * The public keys (one per device) that one user has published for secure chat.
 */
public class KeyInfoPackage {
    public final long userId;
    public final List<SecureChatPublicKeyInfo> publicKeyInfos;

    public KeyInfoPackage(long userId, List<SecureChatPublicKeyInfo> publicKeyInfos) {
        this.userId = userId;
        this.publicKeyInfos = publicKeyInfos;
    }

    public long getUserId() {
        return userId;
    }

    public List<SecureChatPublicKeyInfo> getPublicKeyInfos() {
        return publicKeyInfos;
    }
}
