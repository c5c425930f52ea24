// Stands in for Retrofit 2's Response (d.l): a() isSuccessful, b() the converted body (null when not successful).
package d;

public class l<T> {
    private final boolean successful;
    private final T body;

    l(boolean successful, T body) {
        this.successful = successful;
        this.body = body;
    }

    public boolean a() {
        return successful;
    }

    public T b() {
        return body;
    }
}
