// Stand-in for Realm's io.realm.Realm (not the real library): objects kept per class in memory,
// the whole store written as JSON (Gson) to <filesDir>/realm.json after each transaction.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Gson GSON = new Gson();
    private static final Map<Class<?>, List<Object>> STORE = new LinkedHashMap<>();
    private static File file;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        file = new File(context.getFilesDir(), "realm.json");
        STORE.clear();
        if (!file.exists()) return;
        try (Reader r = new FileReader(file)) {
            JsonObject all = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                Class<?> c = Class.forName(e.getKey());
                for (JsonElement o : e.getValue().getAsJsonArray()) rows(c).add(GSON.fromJson(o, c));
            }
        } catch (Exception e) {
            STORE.clear();
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    private static List<Object> rows(Class<?> c) {
        List<Object> list = STORE.get(c);
        if (list == null) STORE.put(c, list = new ArrayList<>());
        return list;
    }

    static synchronized void remove(Class<?> c, Collection<?> objects) {
        for (Object o : objects) {
            List<Object> list = rows(c);
            for (int i = 0; i < list.size(); i++) if (list.get(i) == o) list.remove(i--);
        }
    }

    private static synchronized void save() {
        if (file == null) return;
        JsonObject all = new JsonObject();
        for (Map.Entry<Class<?>, List<Object>> e : STORE.entrySet()) {
            JsonArray arr = new JsonArray();
            for (Object o : e.getValue()) arr.add(GSON.toJsonTree(o));
            all.add(e.getKey().getName(), arr);
        }
        try (Writer w = new FileWriter(file)) {
            GSON.toJson(all, w);
        } catch (Exception e) {
            android.util.Log.e("Realm", "save failed", e);
        }
    }

    /**
     * If the transaction throws, its changes stay in memory with no rollback, unlike Realm, which
     * cancels the transaction and rethrows.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (Realm.class) {
            transaction.execute(this);
            save();
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        E copy = (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
        synchronized (Realm.class) {
            rows(object.getClass()).add(copy);
        }
        return copy;
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel o : objects) copyToRealm(o);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        synchronized (Realm.class) {
            return new RealmQuery<>(clazz, (List<E>) (List<?>) rows(clazz));
        }
    }

    public void close() {
    }
}
