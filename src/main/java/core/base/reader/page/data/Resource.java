/*
 * An immutable holder pairs one of four status codes with an optional payload and message. The is*
 * checks compare the status field against the constants; there are factories for three states, and
 * a canceled result is built with the constructor.
 */
package core.base.reader.page.data;

/** The state of a piece of the page reader's work: loading, done with data, failed, or called off. */
public class Resource<T> {
    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    public static final int CANCELED = 3;

    /**
     * One of LOADING, SUCCESS, ERROR or CANCELED; nothing checks the value passed in.
     */
    public final int status;
    public final T data;
    public final String message;

    public Resource(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(LOADING, data, null);
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(SUCCESS, data, null);
    }

    /**
     * The message comes first, and data may still carry whatever was obtained before the failure.
     */
    public static <T> Resource<T> error(String message, T data) {
        return new Resource<>(ERROR, data, message);
    }

    public boolean isLoading() {
        return status == LOADING;
    }

    public boolean isSuccess() {
        return status == SUCCESS;
    }

    public boolean isError() {
        return status == ERROR;
    }

    public boolean isCanceled() {
        return status == CANCELED;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
