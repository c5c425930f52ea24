// Stands in for Retrofit 2's @Url (d.b.x): the whole URL of the call; read by the d.m proxy.
package d.b;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface x {}
