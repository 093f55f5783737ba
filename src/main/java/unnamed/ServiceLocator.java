package unnamed;

/**
 * Exposes four services through one object, each getter returning whatever that service's static
 * getInstance() call yields.
 */
public final class ServiceLocator extends EmmResultParser {

    public PrimitiveDataClient getPrimitiveDataClient() {
        return PrimitiveDataClient.getInstance();
    }

    public EmmEnrollment getEmmEnrollment() {
        return EmmEnrollment.getInstance();
    }

    public ArrayDataManager getArrayDataManager() {
        return ArrayDataManager.getInstance();
    }

    public EmmAppService getAppService() {
        return EmmAppService.getInstance();
    }
}
