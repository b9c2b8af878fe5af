// Stand-in for the app's obfuscated JSON tree parser h5.g_2 (see README, Stand-ins): hands on to Gson 2.10.1.
package h5;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class g_2 {
    /** Parses the text into a tree; f_2 when it is not JSON. */
    public b_2 b(String json) {
        try {
            return new b_2(JsonParser.parseString(json));
        } catch (JsonParseException e) {
            throw new f_2(e.getMessage());
        }
    }
}
