// Stands in for Retrofit 2's GsonConverterFactory (d.a.a.a_2), on com.google.gson.Gson; d.m converts bodies with it.
package d.a.a;

import com.google.gson.Gson;

public class a_2 {
    public final Gson gson = new Gson();

    public static a_2 a() {
        return new a_2();
    }
}
