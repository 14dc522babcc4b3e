package oracle.goldengate.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a published part of the configuration API. */
@Retention(RetentionPolicy.RUNTIME)
public @interface DocumentedAPI {
}
