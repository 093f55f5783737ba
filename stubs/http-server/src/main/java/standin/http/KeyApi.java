/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * The messaging keys (/key/getkeys: SecurityKeyApi.requestKeys for the teams stack, read into
 * TeamsGetKeys by CryptoKeyManager2; MessagingKeyRequests.getKeys for the messenger, GetKeys):
 * "key" encrypts the TCP messages, "channelauthkey" the channel auth request and reply,
 * "expiredkey" is the key before the last change. Each is 96 hex digits (32-byte AES key, then
 * the 16-byte IV), the form the message server stand-in takes with --network-key / --auth-key,
 * so both stand-ins must be given the same keys (HttpStandIn.setMessagingKeys or the system
 * properties standin.networkKey / standin.authKey; otherwise fresh keys are made at start and
 * printed by run.sh).
 * The secure chat's public keys: /key/setpubkeys stores the device's PublicKeyInfoEntry
 * (deviceid, publickey, signkey) under the signed-in user; /key/getpubkeys answers
 * {"requestids":[{"userid":U[,"deviceidlist":[D...]]}]} with GetPublicKeysEntry /
 * GetPublicKeysTeamsEntry: publickeylist [{userid, keyinfo:[{deviceid, publickey, signkey}]}].
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class KeyApi {

    private final HttpStandIn s;
    /** userId -> deviceId -> {deviceid, publickey, signkey} as uploaded. */
    private final Map<Long, Map<Long, Map<String, Object>>> publicKeys = new ConcurrentHashMap<>();

    KeyApi(HttpStandIn s) {
        this.s = s;
    }

    void register() {
        s.route("GET", "/key/getkeys", true, this::keys);
        s.route("POST", "/key/setpubkeys", true, this::setPublicKeys);
        s.route("POST", "/key/getpubkeys", true, this::getPublicKeys);
    }

    /** 96 random hex digits: a 32-byte key and a 16-byte IV. */
    static String newKeyHex() {
        byte[] bytes = new byte[48];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private Reply keys(Request r) {
        return Reply.json(Json.obj("code", 200, "resultCode", "SUCCESS", "message", "success",
                "key", s.networkKey(), "expiredkey", s.expiredNetworkKey(), "channelauthkey", s.authKey()));
    }

    private Reply setPublicKeys(Request r) {
        Map<String, Object> b = r.json();
        long deviceId = LifecycleApi.num(b.get("deviceid"));
        String publicKey = LifecycleApi.str(b.get("publickey"));
        String signKey = LifecycleApi.str(b.get("signkey"));
        if (deviceId <= 0 || publicKey == null || publicKey.isEmpty() || signKey == null || signKey.isEmpty()) {
            return Reply.error(400, "CFC-000002", "deviceid, publickey and signkey are required");
        }
        Map<Long, Map<String, Object>> devices = publicKeys.computeIfAbsent(r.user.id, k -> new TreeMap<>());
        synchronized (devices) {
            devices.put(deviceId, Json.obj("deviceid", deviceId, "publickey", publicKey, "signkey", signKey));
        }
        return Reply.json(Json.obj("code", 200, "resultCode", "SUCCESS", "message", "success"));
    }

    @SuppressWarnings("unchecked")
    private Reply getPublicKeys(Request r) {
        Object ids = r.json().get("requestids");
        List<Object> out = new ArrayList<>();
        if (ids instanceof List) {
            for (Object o : (List<Object>) ids) {
                if (!(o instanceof Map)) {
                    continue;
                }
                Map<String, Object> want = (Map<String, Object>) o;
                long userId = LifecycleApi.num(want.get("userid"));
                List<Long> deviceIds = new ArrayList<>();
                if (want.get("deviceidlist") instanceof List) {
                    for (Object d : (List<Object>) want.get("deviceidlist")) {
                        deviceIds.add(LifecycleApi.num(d));
                    }
                }
                List<Object> keyInfo = new ArrayList<>();
                Map<Long, Map<String, Object>> devices = publicKeys.getOrDefault(userId, new TreeMap<>());
                synchronized (devices) {
                    for (Map.Entry<Long, Map<String, Object>> e : devices.entrySet()) {
                        if (deviceIds.isEmpty() || deviceIds.contains(e.getKey())) {
                            keyInfo.add(e.getValue());
                        }
                    }
                }
                out.add(Json.obj("userid", userId, "keyinfo", keyInfo));
            }
        }
        return Reply.json(Json.obj("code", 200, "resultCode", "SUCCESS", "message", "success", "publickeylist", out));
    }
}
