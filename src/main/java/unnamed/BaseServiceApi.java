package unnamed;

/**
 * Base of the modules of the teams stack (ModuleType2) that ModuleRegistry creates by reflection
 * and hands out under their own interfaces (ITeamsLifeCycleModule, MessagingRequestApi, ...).
 */
public interface BaseServiceApi {
}
