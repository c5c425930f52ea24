// Stands in for Retrofit 2's @Headers (d.b.k): each a() "Name: value"; read by the d.m proxy.
package d.b;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface k {
    String[] a();
}
