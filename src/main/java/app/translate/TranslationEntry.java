/*
 * Holds one translatable value together with its key, comment, group, translation and array
 * position, and converts it to and from a JSON object using the keys chiave, valore, commento,
 * raggruppamento, traduzione and indice_array.
 */
package app.translate;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslationEntry implements Serializable {
    public String key;
    public String value;
    public String comment;
    public String group;
    public String translation;
    /**
     * Stays -1 unless set; toString always writes it, so the value survives a round trip.
     */
    public int index = -1;

    /**
     * Optional text keys are copied only when present, but indice_array is required: without it
     * getInt throws JSONException and the method returns null rather than a partial entry.
     */
    public static TranslationEntry fromJson(JSONObject value) {
        TranslationEntry object = new TranslationEntry();
        try {
            if(value.has("chiave"))
                object.key = value.getString("chiave");
            if(value.has("valore"))
                object.value = value.getString("valore");
            if(value.has("commento"))
                object.comment = value.getString("commento");
            if(value.has("raggruppamento"))
                object.group = value.getString("raggruppamento");
            if(value.has("traduzione"))
                object.translation = value.getString("traduzione");
            object.index = value.getInt("indice_array");
        } catch(JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            if(key != null)
                object.put("chiave", key);
            if(value != null)
                object.put("valore", value);
            if(comment != null)
                object.put("commento", comment);
            if(group != null)
                object.put("raggruppamento", group);
            if(translation != null)
                object.put("traduzione", translation);
            object.put("indice_array", index);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
