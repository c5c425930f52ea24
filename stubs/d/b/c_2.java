// Stands in for Retrofit 2's @Field (d.b.c_2): a() the form field's name; read by the d.m proxy.
package d.b;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface c_2 {
    String a();
}
