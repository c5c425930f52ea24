// Stands in for Retrofit 2's @GET (d.b.f): a() the relative path; read by the d.m proxy.
package d.b;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface f {
    String a() default "";
}
