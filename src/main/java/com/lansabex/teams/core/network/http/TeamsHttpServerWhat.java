/*
 * Maps each kind of backend server to the policy keys for its primary address and port and, for
 * five of the eight entries, a secondary pair, and turns the stored values into a base URL.
 * Composers read from the encrypted policy store are cached per entry in one static map under a
 * shared lock. The first getServerAddress call therefore fixes which side is used until
 * changeSereveType swaps it or clearCache empties the map. HttpAddressComposer picks the scheme
 * from the port, and isPrimaryInHash reads the cached side back for failover decisions.
 */
package com.lansabex.teams.core.network.http;

import com.lansabex.common.network.http.IHttpServerWhat;

import java.util.HashMap;
import java.util.Map;

import unnamed.EncryptedPrefs;
import unnamed.Logger4;
import unnamed.PolicyKey;
import unnamed.TeamsPolicyProvider;

public enum TeamsHttpServerWhat implements IHttpServerWhat {
    /**
     * Entries built with two keys get null secondary keys, so hasSecondary reports false for GLD,
     * TRANSADDR and OPENGRAPH.
     */
    GLD(PolicyKey.SERVER_GLD_ADDRESS, PolicyKey.SERVER_GLD_PORT),
    APP_PROXY(PolicyKey.SERVER_APP_PROXY_ADDRESS1, PolicyKey.SERVER_APP_PROXY_PORT1, PolicyKey.SERVER_APP_PROXY_ADDRESS2, PolicyKey.SERVER_APP_PROXY_PORT2),
    MESSAGE(PolicyKey.SERVER_MESSAGE_ADDRESS1, PolicyKey.SERVER_MESSAGE_PORT1, PolicyKey.SERVER_MESSAGE_ADDRESS2, PolicyKey.SERVER_MESSAGE_PORT2),
    FILE(PolicyKey.SERVER_FILE_ADDRESS1, PolicyKey.SERVER_FILE_PORT1, PolicyKey.SERVER_FILE_ADDRESS2, PolicyKey.SERVER_FILE_PORT2),
    FILE_NEW(PolicyKey.SERVER_FILE_NEW_ADDRESS1, PolicyKey.SERVER_FILE_NEW_PORT1, PolicyKey.SERVER_FILE_NEW_ADDRESS2, PolicyKey.SERVER_FILE_NEW_PORT2),
    /**
     * TRANSADDR reads the same primary keys as APP_PROXY but has no secondary and keeps its own
     * cache slot.
     */
    TRANSADDR(PolicyKey.SERVER_APP_PROXY_ADDRESS1, PolicyKey.SERVER_APP_PROXY_PORT1),
    FILE_ATTACH_VIEWER(PolicyKey.SERVER_ATTACH_VIEWER_ADDRESS1, PolicyKey.SERVER_ATTACH_VIEWER_PORT1, PolicyKey.SERVER_ATTACH_VIEWER_ADDRESS2, PolicyKey.SERVER_ATTACH_VIEWER_PORT2),
    OPENGRAPH(PolicyKey.SERVER_OPENGRAPH_ADDRESS, PolicyKey.SERVER_OPENGRAPH_PORT);
    
    private PolicyKey mKeyAddress1 = null;
    private PolicyKey mKeyPort1 = null;
    private PolicyKey mKeyAddress2 = null;
    private PolicyKey mKeyPort2 = null;
    
    /**
     * Guards sServerComponentCacheMap in clearCache, changeSereveType and getServerAddress; the
     * one map is shared by all entries.
     */
    private static Object LockObjectCache = new Object();
    private static Map<TeamsHttpServerWhat, HttpAddressComposer> sServerComponentCacheMap = new HashMap<TeamsHttpServerWhat, HttpAddressComposer>();
    
    private TeamsHttpServerWhat(PolicyKey keyAddress1, PolicyKey keyPort1) {
        this(keyAddress1, keyPort1, null, null);
    }
    
    private TeamsHttpServerWhat(PolicyKey keyAddress1, PolicyKey keyPort1, PolicyKey keyAddress2, PolicyKey keyPort2) {
        mKeyAddress1 = keyAddress1;
        mKeyPort1 = keyPort1;
        mKeyAddress2 = keyAddress2;
        mKeyPort2 = keyPort2;
    }
    
    /**
     * Drops every cached composer so the next getServerAddress call rereads the policy store, for
     * example after the stored addresses change.
     */
    public static void clearCache() {
        synchronized(LockObjectCache) {
            sServerComponentCacheMap.clear();
        }
    }

    /**
     * Rebuilds the cached composer for the requested side only when one is already cached; an
     * entry never resolved stays uncached and is composed lazily later.
     */
    @Override
    public void changeSereveType(boolean isPrimary) {
        if(Logger4.isVerboseEnabled()) Logger4.logWarning("changeSereveType : " + isPrimary, TeamsHttpServerWhat.class.getSimpleName());
        synchronized(LockObjectCache) {
            if(sServerComponentCacheMap.get(this) != null) {
                HttpAddressComposer hac = getServerComposer(isPrimary);
                sServerComponentCacheMap.put(this, hac);
            }
        }
    }
    
    @Override
    public String getServerAddress() {
        return getServerAddress(true);
    }
    
    /**
     * The isPrimary argument only decides the side when nothing is cached; once a composer exists
     * it is returned as is, whatever the argument.
     */
    public String getServerAddress(boolean isPrimary) {
        synchronized(LockObjectCache) {
            HttpAddressComposer hac = sServerComponentCacheMap.get(this);

            if(hac == null) { // lazy composing.. or when changed..
                hac = getServerComposer(isPrimary);
                sServerComponentCacheMap.put(this, hac);
            }
            
            String serverUrl = hac.getServerUrl();
            
            return serverUrl;
        }
    }
    
    /**
     * Reads address and port for one side straight from the policy store without touching the
     * cache. The port value is cast to Integer and unboxed, so the port key must hold a non-null
     * Integer.
     */
    public HttpAddressComposer getServerComposer(boolean isPrimary) {
        HttpAddressComposer serverHac = null;
        String mainAddress = null;
        int mainPort = -1;
        
        // use shared preference
        EncryptedPrefs pref = TeamsPolicyProvider.getInstance();
        
        if(isPrimary) {
            mainAddress = (String) pref.getValue(mKeyAddress1);
            mainPort = (Integer) pref.getValue(mKeyPort1);
        } else {
            mainAddress = (String) pref.getValue(mKeyAddress2);
            mainPort = (Integer) pref.getValue(mKeyPort2);
        }         

        HttpAddressComposer ha = new HttpAddressComposer( mainAddress, mainPort, isPrimary );
        serverHac = ha;
        return serverHac;
    }

    /**
     * Holds one resolved address, port and side; getServerUrl derives the base URL from them.
     */
    public static class HttpAddressComposer {
        public static final int HTTPS_PORT = 443;
        public static final int TEAMS_HTTPS_PORT = 10443;
        
        public String mAddress  = null;
        public int mPort = -1;
        public boolean mIsPrimary = true;
        
        public HttpAddressComposer(String address, int port, boolean isPrimary) {
            mAddress = address;
            mPort = port;
            mIsPrimary = isPrimary;
        }
        
        public String getServerUrl() {
            // An address that already carries a scheme is returned unchanged, and the port is
            // ignored.
            if(mAddress.startsWith("http://") || mAddress.startsWith("https://")) 
                return mAddress;
            else {
                if(mPort == HTTPS_PORT) 
                    return new StringBuilder("https://").append(mAddress).toString();
                else if(mPort == TEAMS_HTTPS_PORT)
                    return new StringBuilder("https://").append(mAddress).append(":10443").toString();
                else
                    return new StringBuilder("http://").append(mAddress).toString();
            }
        }
        
        public boolean isPrimary() {
            return mIsPrimary;
        }
    }
    
    @Override
    public boolean hasSecondary() {
        return mKeyAddress2 != null;
    }

    @Override
    public boolean isGLDServer() {
        if( mKeyAddress1.equals(PolicyKey.SERVER_GLD_ADDRESS) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Reports the side of the cached composer; with nothing cached it assumes primary, which
     * matches the default side used by getServerAddress().
     */
    @Override
    public boolean isPrimaryInHash(){
        HttpAddressComposer hac = sServerComponentCacheMap.get(this);
        if(hac == null)
            return true;
        else
            return 	hac.isPrimary();

    }

}
