package app.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The protocol keyword a JS handler answers; the handler's replies to the page go under it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClientAction {
    /**
     * RUNTIME retention keeps the keyword readable by reflection on the handler class.
     */
    String name();
}
