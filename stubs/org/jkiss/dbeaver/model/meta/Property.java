// Stand-in for the host: marks a property the platform shows and edits.
package org.jkiss.dbeaver.model.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Property {

    String name() default "";

    int order() default 0;

    boolean viewable() default false;

    boolean href() default false;

    boolean password() default false;

    Class<?> listProvider() default Object.class;

    String features() default "";

    String hideExpr() default "";
}
