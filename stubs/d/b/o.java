// Stands in for Retrofit 2's @POST (d.b.o): a() the relative path; read by the d.m proxy.
package d.b;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface o {
    String a();
}
