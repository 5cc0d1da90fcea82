/*
 * Maps a request failure to toast text by checking its class in order: connection failures,
 * timeouts, HTTP error statuses and unreadable JSON, then the exception's own message.
 */
package d.g.q.f;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns the cause of a failed request into a message a person can read in a toast.
 */
public class ErrorMessageMapper {
    public static final String NO_NETWORK = "Network unavailable, please check your connection";
    public static final String TIMEOUT = "Network timed out, please try again";
    public static final String SERVER_ERROR = "Server error";
    public static final String UNREADABLE = "Unreadable server answer";
    public static final String FAILED = "Request failed";

    public static String getMessage(Throwable error) {
        // A null cause gives the generic failure text instead of throwing.
        if (error == null) {
            return FAILED;
        }
        // Unknown host, refused connection and no route all read as the network being unavailable.
        if (error instanceof UnknownHostException || error instanceof ConnectException
                || error instanceof NoRouteToHostException) {
            return NO_NETWORK;
        }
        if (error instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (error instanceof HttpException) {
            // The status code is appended, so a 503 answer reads "Server error (503)".
            return SERVER_ERROR + " (" + ((HttpException) error).code() + ")";
        }
        if (error instanceof JsonParseException || error instanceof JSONException) {
            return UNREADABLE;
        }
        String message = error.getMessage();
        // A null, empty or whitespace-only message falls back to the generic failure text.
        return message == null || message.trim().isEmpty() ? FAILED : message;
    }
}
