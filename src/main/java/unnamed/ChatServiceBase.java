package unnamed;

/**
 * Base of the modules of the messenger stack (ModuleType) that ModuleManager creates by reflection
 * and hands out under their own interfaces (ILifeCycleModule, ChatroomService4, ContactService, ...).
 */
public interface ChatServiceBase {
}
