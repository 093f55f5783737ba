package unnamed;

/**
 * Workspace preference keys: the tenant policies of the other tenants, kept as one JSON map from
 * tenant id to policy.
 */
public enum TenantPrefKey implements PreferenceDefinition {
    TENANT_POLICY_EXCEPT_MINE(ValueType.STRING, "{}");

    public final ValueType type;
    public final Object defaultValue;

    TenantPrefKey(ValueType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public String getKey() {
        return name();
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
