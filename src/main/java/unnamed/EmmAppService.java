package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the EMM agent's app service (the EMM agent is a separate host app that is not
 * part of this build): it keeps the focus state the app reports for each component key, which
 * is what the agent receives from AgentWrapper.setAppFocusState.
 */
public final class EmmAppService {
    private static final EmmAppService INSTANCE = new EmmAppService();

    public final Map<String, Boolean> focusStates = new ConcurrentHashMap<>();

    public static EmmAppService getInstance() {
        return INSTANCE;
    }

    public void setAppFocusStateChanged(String componentKey, boolean focused) {
        focusStates.put(componentKey, focused);
    }
}
