/*
 * Each constant holds a key string that getKey and toString return in place of the constant name,
 * so SAMPLEQUERY prints sampleQuery.
 */
package unnamed;

public enum BotCommandKey {
    ID("id"),
    APP_ID("appid"),
    COMMAND("command"),
    DESCRIPTION("description"),
    SAMPLEQUERY("sampleQuery");

    public final String key;

    private BotCommandKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    @Override
    public String toString() {
        return this.getKey();
    }
}
