// Stand-in for the app's obfuscated JSON object h5.e_2 (see README, Stand-ins): wraps a Gson 2.10.1 JsonObject.
package h5;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class e_2 {
    final JsonObject object;

    e_2(JsonObject object) {
        this.object = object;
    }

    /** The member; f_2 when there is none. */
    public b_2 k(String name) {
        JsonElement member = object.get(name);
        if (member == null) throw new f_2("no member " + name);
        return new b_2(member);
    }

    /** The member as an array; f_2 when it is missing or no array. */
    public a_2 l(String name) {
        JsonElement member = k(name).element;
        if (!member.isJsonArray()) throw new f_2("not an array: " + name);
        return new a_2(member.getAsJsonArray());
    }
}
