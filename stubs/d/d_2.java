// Stands in for Retrofit 2's Callback (d.d_2), called on the main thread.
package d;

public interface d_2<T> {
    void a(b_2<T> call, l<T> response);

    void a(b_2<T> call, Throwable t);
}
