// Stand-in for the app's obfuscated JSON element h5.b_2 (see README, Stand-ins): wraps a Gson 2.10.1 JsonElement.
package h5;

import com.google.gson.JsonElement;

public class b_2 {
    final JsonElement element;

    b_2(JsonElement element) {
        this.element = element;
    }

    /** The element as an object; f_2 when it is none. */
    public e_2 b() {
        if (!element.isJsonObject()) throw new f_2("not an object: " + element);
        return new e_2(element.getAsJsonObject());
    }

    /** The element's value as text; f_2 when it is no plain value. */
    public String d() {
        if (!element.isJsonPrimitive()) throw new f_2("not a value: " + element);
        return element.getAsString();
    }
}
