// Stands in for the support library's Fragment under its plain name; one class with g.
package android.support.v4.app;

public class Fragment extends g {
}
