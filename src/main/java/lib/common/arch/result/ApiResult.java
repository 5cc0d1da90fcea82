package lib.common.arch.result;

/**
 * The state of one request as LiveData carries it: loading, then success with its data, or error
 * with its cause.
 */
public class ApiResult<T> {
    /**
     * The status is one of these three, fixed at construction.
     */
    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    public final int status;
    public final T data;
    public final Throwable error;
    /** The HTTP status of the answer, when one came. */
    public int code;

    /**
     * The factories leave data null except on success and error null except on error; code stays 0
     * unless set.
     */
    public ApiResult(int status, T data, Throwable error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T> ApiResult<T> loading() {
        return new ApiResult<>(LOADING, null, null);
    }

    public static <T> ApiResult<T> success(T data) {
        return new ApiResult<>(SUCCESS, data, null);
    }

    public static <T> ApiResult<T> error(Throwable error) {
        return new ApiResult<>(ERROR, null, error);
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
}
