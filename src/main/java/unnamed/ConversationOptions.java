/*
 * Groups a conversation's type value, two notification inclusion overrides, sort, filter and pin
 * policies, and enabled and pinned flags in public fields with plain getters. getDefault returns
 * one shared DefaultHolder instance created at class initialization, and its fields all start
 * null. Any field written on that instance is seen by every later getDefault caller.
 */
package unnamed;

public abstract class ConversationOptions {
    public static ConversationOptions getDefault() {
        return DefaultHolder.INSTANCE;
    }

    public static final class DefaultHolder extends ConversationOptions {
        public static final ConversationOptions.DefaultHolder INSTANCE = new ConversationOptions.DefaultHolder();
    }


    public ConversationType.ConversationTypeValue primaryOption;
    public NotifyPolicies.InclusionOverride firstPolicy;
    public NotifyPolicies.InclusionOverride secondPolicy;
    public SortPolicies.SortPolicy sortPolicy;
    public FilterPolicies.FilterPolicy filterPolicy;
    public PinPolicies.PinPolicy pinPolicy;

    /**
     * Boxed Booleans, so each flag can be null as well as true or false.
     */
    public Boolean enabledFlag;
    public Boolean pinnedFlag;

    public ConversationType.ConversationTypeValue getPrimaryOption() {
        return primaryOption;
    }

    public SortPolicies.SortPolicy getSortPolicy() {
        return sortPolicy;
    }

    public NotifyPolicies.InclusionOverride getFirstPolicy() {
        return firstPolicy;
    }

    public NotifyPolicies.InclusionOverride getSecondPolicy() {
        return secondPolicy;
    }

    public Boolean getEnabledFlag() {
        return enabledFlag;
    }

    public Boolean getPinnedFlag() {
        return pinnedFlag;
    }

    public FilterPolicies.FilterPolicy getFilterPolicy() {
        return filterPolicy;
    }

    public PinPolicies.PinPolicy getPinPolicy() {
        return pinPolicy;
    }
}
