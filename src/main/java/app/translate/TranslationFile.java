/*
 * Holds the entries of one translatable XML resource in memory and stores them as JSON at
 * filesDir/TranslateTool/ParcelFolder/<folder>/<xmlName>.json. keys sets the display order: a
 * plain key points into strings, and a key of the form "<firstKey>$<index>" points to one element
 * of a list in arrays. getEntry resolves a position through that scheme. load reads the file and
 * fromJson rebuilds all three collections; toString writes the same JSON shape, and save writes
 * that text to disk. Any read or parse failure makes load and fromJson return null instead of a
 * partly filled object.
 */
package app.translate;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.StringUtils;

public class TranslationFile {
    /**
     * Each array element takes one key here, so size() counts array elements individually.
     */
    public List<String> keys;
    public Map<String, TranslationEntry> strings;
    /**
     * Each list is stored under the key of its first element, with elements in index order.
     */
    public Map<String, List<TranslationEntry>> arrays;
    public String xmlName;

    public TranslationFile(String xmlName) {
        this.xmlName = xmlName;
        keys = new ArrayList<>();
        strings = new HashMap<>();
        arrays = new HashMap<>();
    }

    /**
     * Returns null when the file is missing, unreadable, or not valid JSON.
     */
    public static TranslationFile load(Context context, String folder, String fileName) {
        File parcelDir = getParcelDir(context, folder);
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            File file = new File(parcelDir,  fileName + ".json");
            if(!file.exists()) return null;
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped, which JSON tolerates because a line break can only be
                // whitespace between tokens.
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                reader.close();
            } catch (Exception e) {}
        }
        try {
            JSONObject jsonObject = new JSONObject(builder.toString());
            return fromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static TranslationFile fromJson(JSONObject object) {
        try {
            // nome_xml is optional, and toString writes it only when xmlName is non-null.
            String fileName = object.has("nome_xml") ? object.getString("nome_xml") : null;
            TranslationFile file = new TranslationFile(fileName);

            JSONArray keysArray = object.getJSONArray("lista_chiavi");
            List<String> keys = new ArrayList<>(keysArray.length());
            for(int i = 0; i < keysArray.length(); i++) {
                keys.add(keysArray.getString(i));
            }
            file.keys = keys;

            JSONArray strings = object.getJSONArray("map_stringhe");
            Map<String, TranslationEntry> stringMap = new HashMap<>(strings.length());
            for(int i = 0; i < strings.length(); i++) {
                String stringa = strings.getString(i);
                TranslationEntry entry;
                try {
                    // Each element is a JSON string that holds a serialized entry object, so it is
                    // parsed a second time here.
                    JSONObject entryObj = new JSONObject(stringa);
                    entry = TranslationEntry.fromJson(entryObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    entry = null;
                }
                // A single unreadable entry makes the whole file load as null.
                if (entry == null) return null;
                stringMap.put(entry.key, entry);
            }
            file.strings = stringMap;

            JSONArray arrays = object.getJSONArray("map_arrays");
            Map<String, List<TranslationEntry>> arrayMap = new HashMap<>(arrays.length());
            for(int i = 0; i < arrays.length(); i++) {
                JSONArray items = arrays.getJSONArray(i);
                List<TranslationEntry> entries = new ArrayList<>(items.length());
                String key = null;
                for(int j = 0; j < items.length(); j++) {
                    String itemStr = items.getString(j);
                    TranslationEntry entry;
                    try {
                        JSONObject entryObj = new JSONObject(itemStr);
                        entry = TranslationEntry.fromJson(entryObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        entry = null;
                    }
                    if (entry == null) return null;
                    entries.add(entry);
                    // the array is stored under the key of its first element
                    if (j == 0) key = entry.key;
                }
                // An empty inner array leaves key null, so it is stored under the null key.
                arrayMap.put(key, entries);
            }
            file.arrays = arrayMap;

            return file;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates each missing level in turn; a failed mkdir throws RuntimeException rather than
     * returning null.
     */
    public static File getParcelDir(Context context, String folder) {
        File baseFolder = new File(context.getFilesDir(), "TranslateTool");
        if (!baseFolder.exists()) {
            if(!baseFolder.mkdir()) throw new RuntimeException(StringUtils.newBuilder("Impossibile creare la cartella ").append(baseFolder.toString()).toString());
        }
        baseFolder = new File(baseFolder, "ParcelFolder");
        if (!baseFolder.exists()) {
            if(!baseFolder.mkdir()) throw new RuntimeException(StringUtils.newBuilder("Impossibile creare la cartella ").append(baseFolder.toString()).toString());
        }
        baseFolder = new File(baseFolder, folder);
        if(!baseFolder.exists()) {
            if(!baseFolder.mkdir()) throw new RuntimeException(StringUtils.newBuilder("Impossibile creare la cartella ").append(baseFolder.toString()).toString());
        }
        return baseFolder;
    }

    public void addArray(List<TranslationEntry> entries) {
        if(entries == null || entries.size() == 0) return;
        String primaKey = entries.get(0).key;
        // each array element gets a key of the form "<firstKey>$<index>"
        for(int i = 0; i < entries.size(); i++) {
            // Example: three entries whose first key is "days" add "days$0", "days$1" and
            // "days$2", and the list is stored under "days".
            String key = primaKey + "$" + i;
            keys.add(key);
        }
        arrays.put(primaKey, entries);
    }

    public TranslationEntry getEntry(int index) {
        try {
            String key = keys.get(index);
            if(key.contains("$")) {
                // The brackets make "$" a literal in the regex, so "days$2" splits into "days" and
                // "2", which resolves to arrays.get("days").get(2).
                String[] keyArr = key.split("[$]");
                String primaKey = keyArr[0];
                int elemIndex = Integer.parseInt(keyArr[1]);
                List<TranslationEntry> entries = arrays.get(primaKey);
                return entries.get(elemIndex);
            } else {
                return strings.get(key);
            }
        } catch (Exception e) {
            // A missing array, a bad index or a malformed key prints the stack trace and yields
            // null.
            e.printStackTrace();
            return null;
        }
    }

    public boolean hasValues(String primaKey) {
        // primaKey must exist in arrays because the list is iterated without a null check; the
        // result is true when at least one element has a translation.
        List<TranslationEntry> entries = arrays.get(primaKey);
        for(TranslationEntry entry : entries) {
            if(entry.translation != null) return true;
        }
        return false;
    }

    public void save(Context context, String folder) {
        File parcelDir = getParcelDir(context,  folder);
        BufferedWriter writer = null;
        try {
            // Overwrites any earlier save; an IOException is only printed, so callers cannot tell
            // that the save failed.
            File file = new File(parcelDir, xmlName + ".json");
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(this.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();
            } catch (Exception e) {}
        }
    }

    public int size() {
        return keys.size();
    }

    public void setArrayValues(String key, List<String> values) {
        List<TranslationEntry> entries = arrays.get(key);
        if(entries == null) return;
        // Values are copied pairwise up to the shorter list; extra values or elements are left
        // untouched, and an unknown key does nothing.
        for(int i = 0; i < entries.size() && i < values.size(); i++) {
            TranslationEntry entry = entries.get(i);
            entry.value = values.get(i);
        }
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            JSONArray keysArray = new JSONArray();
            for(String key : keys) {
                keysArray.put(key);
            }
            object.put("lista_chiavi", keysArray);
            JSONArray stringsArray = new JSONArray();
            // HashMap iteration order is not fixed, so only lista_chiavi keeps the order of
            // entries in the written JSON.
            for(Map.Entry<String, TranslationEntry> entry : strings.entrySet()) {
                // fromJson parses each element with new JSONObject, so these strings must be entry
                // JSON for a saved file to load again.
                stringsArray.put(entry.getValue().toString());
            }
            object.put("map_stringhe", stringsArray);
            JSONArray arraysArray = new JSONArray();
            for(Map.Entry<String, List<TranslationEntry>> entry : arrays.entrySet()) {
                List<TranslationEntry> list = entry.getValue();
                JSONArray subArray = new JSONArray();
                for(TranslationEntry ent : list) {
                    subArray.put(ent.toString());
                }
                arraysArray.put(subArray);
            }
            object.put("map_arrays", arraysArray);
            if(xmlName != null) object.put("nome_xml", xmlName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
