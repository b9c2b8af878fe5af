// Stand-in for the app's obfuscated JSON array h5.a_2 (see README, Stand-ins): wraps a Gson 2.10.1 JsonArray.
package h5;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Iterator;

public class a_2 implements Iterable<b_2> {
    final JsonArray array;

    a_2(JsonArray array) {
        this.array = array;
    }

    /** The element at index; f_2 when the index is out of range. */
    public b_2 j(int index) {
        if (index < 0 || index >= array.size()) throw new f_2("no element " + index);
        return new b_2(array.get(index));
    }

    @Override
    public Iterator<b_2> iterator() {
        Iterator<JsonElement> elements = array.iterator();
        return new Iterator<b_2>() {
            public boolean hasNext() { return elements.hasNext(); }
            public b_2 next() { return new b_2(elements.next()); }
        };
    }
}
