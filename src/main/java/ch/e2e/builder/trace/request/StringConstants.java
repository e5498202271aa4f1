package ch.e2e.builder.trace.request;

/**
 * This interface defines constants that are needed to send an HTTP or SOAP request.
 * 
 */
public interface StringConstants {
    /**
     * Constant representing the {@code http.client.error.connecting} key in the message resource
     * bundle.
     */
    String HTTP_CLIENT_ERROR_CONNECTING = "http.client.error.connecting";

    /**
     * Constant representing the {@code http.client.error.exception} key in the message resource
     * bundle.
     */
    String HTTP_CLIENT_ERROR_EXCEPTION = "http.client.error.exception";

    /**
     * Constant representing the {@code http.client.status.connecting} key in the message resource
     * bundle.
     */
    String HTTP_CLIENT_STATUS_CONNECTING = "http.client.status.connecting";

    /**
     * Constant representing the {@code http.client.status.receiving} key in the message resource
     * bundle.
     */
    String HTTP_CLIENT_STATUS_RECEIVING = "http.client.status.receiving";

    /**
     * Constant representing the {@code http.client.status.sending} key in the message resource
     * bundle.
     */
    String HTTP_CLIENT_STATUS_SENDING = "http.client.status.sending";

    /**
     * Constant representing the {@code http.client.status.requestion} key in the message resource
     * bundle.
     */
    String HTTP_CLIENT_STATUS_REQUESTING = "http.client.status.requestion";

    /**
     * Constant representing the {@code exception.message} placeholder used to replace the
     * exception's detail message in a given localized status message.
     */
    String PLACEHOLDER_EXCEPTION_MESSAGE = "exception.message";

    /** Constant representing the {@code url} placeholder. */
    String PLACEHOLDER_URL = "url";

    /** Constant for the request ID. */
    String REQUEST_ID = "Request-ID";

    /** Constant for the HTTP header option Content-Length. */
    String CONTENT_LENGTH = "Content-Length";
}
