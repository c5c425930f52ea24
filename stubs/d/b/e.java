// Stands in for Retrofit 2's @FormUrlEncoded (d.b.e); read by the d.m proxy.
package d.b;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface e {}
