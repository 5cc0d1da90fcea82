package d.g.q.c.w;

/**
 * Tells whether a user is logged in.
 */
public interface LoginStateChecker {
    /**
     * True when a user is signed in; each implementation decides how that is known.
     */
    boolean isLoggedIn();
}
