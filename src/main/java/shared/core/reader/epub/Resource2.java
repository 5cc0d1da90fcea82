/*
 * An unchangeable holder made through the loading, success and error factories. Each factory sets
 * the status, which the is-methods test. The data travels with any status, and only error sets a
 * message. Page lists wrap each page in one of these, so a failed page still carries its page.
 */
package shared.core.reader.epub;

/** The state of a piece of the reader's background work: loading, done with data, or failed. */
public class Resource2<T> {
    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    public final int status;
    public final T data;
    public final String message;

    public Resource2(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource2<T> loading(T data) {
        return new Resource2<>(LOADING, data, null);
    }

    public static <T> Resource2<T> success(T data) {
        return new Resource2<>(SUCCESS, data, null);
    }

    /**
     * The data is kept even on failure, so code that reads getData() on a failed item still gets
     * its page.
     */
    public static <T> Resource2<T> error(String message, T data) {
        return new Resource2<>(ERROR, data, message);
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

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
