/*
 * Holds one error code from the ErrorCode enum for a service call result. setErrorCode stores the
 * code and returns the same instance, so a caller can create a result, set its code and return it
 * in one chained expression.
 */
package unnamed;

/**
 * 서비스 에러 코드
 */
public class ApiResult {
    /**
     * Starts null and stays null until setErrorCode or a direct write to this public field assigns
     * a code.
     */
    public ErrorCode errorCode = null;

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public enum ErrorCode {
        NETWORK_NOT_AVAILABLE,
        DDOS_DETECTED,
        INVALID_ID,
        GET_APP_VERSION_ERROR,
        FEATURE_POLICY_ERROR,
        AUTH_EXPIRED_PASSWORD,
        AUTH_UNAUTHORIZED,
        AUTH_SHOW_LOCKED_USER,
        AUTH_TOKEN_ERROR,
        GET_AGREEMENT_ERROR,
        REGISTER_DEVICE_ERROR,
        GET_DEVICE_LIST_ERROR,
        GET_DEVICE_LIST_UNAUTH_ERROR,
        GET_DEVICE_LIST_INVALID_ERROR,
        DEREGISTER_DEVICE_ERROR,
        NOT_ALLOWED,
        OTP_SEND_ERROR,
        GET_OTP_AUTH_TOKEN_ERROR,
        NOT_JOINED_USER,
        INVALID_USER
    }

    public ApiResult setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
        return this;
    }

}
