// Stands in for Retrofit 2's @Query (d.b.t): a() the name; read by the d.m proxy.
package d.b;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface t {
    String a();
}
