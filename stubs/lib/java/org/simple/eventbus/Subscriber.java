// Stand-in for AndroidEventBus (org.simple.eventbus), not served by Maven Central: marks a one-parameter method that receives events of a tag.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {

    /** The tag the method listens to; EventBus.post(event, tag) reaches it only with an equal tag. */
    String tag() default "";

    ThreadMode mode() default ThreadMode.MAIN;
}
