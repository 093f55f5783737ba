/*
 * Holds a room id with its own copy of a public key list. selectKey narrows that list in place to
 * the first entry whose device id matches, or empties it when none does.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.SecureChatPublicKeyInfo;

import java.util.ArrayList;
import java.util.List;

public class KeyInfoHolder
{
    public List<SecureChatPublicKeyInfo> keyInfos;
    public long roomId;

    /**
     * Copies the given list, so later changes to the caller's list do not reach this holder. A
     * null list throws from addAll.
     */
    public KeyInfoHolder(long roomId, List<SecureChatPublicKeyInfo> keyInfos)
    {
        this.roomId = roomId;
        this.keyInfos = new ArrayList<>();
        this.keyInfos.addAll(keyInfos);
    }

    public List<SecureChatPublicKeyInfo> getKeyInfos()
    {
        return keyInfos;
    }

    public long getRoomId()
    {
        return roomId;
    }

    /**
     * Keeps only the first match. For example, device ids 3, 7, 7 with keyId 7 leave one entry.
     * getKeyInfos returns the same list, so callers see the change.
     */
    public void selectKey( long keyId )
    {
        if ( null == keyInfos )
        {
            return;
        }

        SecureChatPublicKeyInfo selected = null;
        for ( SecureChatPublicKeyInfo info : keyInfos )
        {
            if ( keyId == info.getDeviceId() )
            {
                selected = info;
                break;
            }
        }

        keyInfos.clear();

        if ( null != selected )
        {
            keyInfos.add( selected );
        }
    }
}
