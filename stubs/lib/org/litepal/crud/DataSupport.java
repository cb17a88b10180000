// Stand-in for the LitePal library (org.litepal), written for this project: the base class of the
// app's beans, persisted in the database held by org.litepal.LitePal. One table per model class
// (its simple name in lower case) with an auto-increment key "id" and one column per non-static,
// non-transient field of a simple type (String, int, long, short, double, float, boolean and
// their boxes); other fields are not stored. A bean's own int/long "id" field receives the key.
// Missing columns are added when a class is first used. The async methods run at once on the
// calling thread and hand their result to the listener.
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.litepal.LitePal;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DataSupport {

    /** Key of this object's row once saved (transient so that Gson leaves it alone). */
    private transient long baseObjId;

    public boolean save() {
        synchronized (DataSupport.class) {
            try {
                persist(LitePal.getDatabase());
                return true;
            } catch (RuntimeException | IllegalAccessException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                ((DataSupport) model).persist(db);
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    public static <T extends DataSupport> SaveExecutor saveAllAsync(Collection<T> collection) {
        boolean success;
        try {
            saveAll(collection);
            success = true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            success = false;
        }
        return new SaveExecutor(success);
    }

    /**
     * Unlike LitePal, which also takes row ids and then loads only those rows, this stub always
     * returns every row of the table.
     */
    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** conditions: a where clause with '?' placeholders followed by its arguments; none deletes every row. */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = table(db, modelClass);
        if (conditions == null || conditions.length == 0) {
            return db.delete(quote(table), null, null);
        }
        return db.delete(quote(table), conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(Class<?> modelClass, String... conditions) {
        return new UpdateOrDeleteExecutor(deleteAll(modelClass, conditions));
    }

    // ---- mapping ----

    private static final class Model {
        final String table;
        Field id;
        final List<Field> columns = new ArrayList<>();

        /**
         * Fields that hold other models or lists of them are skipped, so the one-to-one,
         * one-to-many and many-to-many associations that LitePal keeps in foreign-key columns and
         * join tables are never written or read back here.
         */
        Model(Class<?> c) {
            table = c.getSimpleName().toLowerCase(Locale.US);
            for (Class<?> k = c; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (f.getName().equalsIgnoreCase("id")) {
                        if (t == int.class || t == Integer.class || t == long.class || t == Long.class) {
                            f.setAccessible(true);
                            id = f;
                        }
                    } else if (sqlType(t) != null) {
                        f.setAccessible(true);
                        columns.add(f);
                    }
                }
            }
        }
    }

    private static final Map<Class<?>, Model> models = new HashMap<>();
    private static final Set<String> checkedTables = new HashSet<>();
    private static SQLiteDatabase checkedDb;

    private static Model model(Class<?> c) {
        Model m = models.get(c);
        if (m == null) {
            m = new Model(c);
            models.put(c, m);
        }
        return m;
    }

    /** Creates the class's table, or adds the columns it lacks, once per database; returns its name. */
    private static String table(SQLiteDatabase db, Class<?> c) {
        // No litepal.xml is read: a table exists for each class once it is used, and columns are
        // only ever added, never dropped or retyped. LitePal instead creates tables for the
        // mapping classes listed in its config and alters them when the configured version rises.
        Model m = model(c);
        if (db != checkedDb) {
            checkedDb = db;
            checkedTables.clear();
        }
        if (!checkedTables.contains(m.table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(m.table))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : m.columns) {
                sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<>();
            Cursor cur = db.rawQuery("PRAGMA table_info(" + quote(m.table) + ")", null);
            try {
                while (cur.moveToNext()) {
                    existing.add(cur.getString(cur.getColumnIndex("name")).toLowerCase(Locale.US));
                }
            } finally {
                cur.close();
            }
            for (Field f : m.columns) {
                if (!existing.contains(f.getName().toLowerCase(Locale.US))) {
                    db.execSQL("ALTER TABLE " + quote(m.table) + " ADD COLUMN " + quote(f.getName()) + " " + sqlType(f.getType()));
                }
            }
            checkedTables.add(m.table);
        }
        return m.table;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /**
     * A char, Character or java.util.Date field gets null here, so it has no column and is never
     * saved or loaded, whereas LitePal stores these types.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    /** Inserts this object, or updates its row when it was saved or loaded before. */
    private void persist(SQLiteDatabase db) throws IllegalAccessException {
        Model m = model(getClass());
        String table = quote(table(db, getClass()));
        if (baseObjId > 0 && !m.columns.isEmpty()) {
            StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
            for (int i = 0; i < m.columns.size(); i++) {
                sql.append(i > 0 ? ", " : "").append(quote(m.columns.get(i).getName())).append("=?");
            }
            SQLiteStatement st = db.compileStatement(sql.append(" WHERE id=?").toString());
            try {
                bindColumns(st, m);
                st.bindLong(m.columns.size() + 1, baseObjId);
                if (st.executeUpdateDelete() > 0) {
                    return;
                }
            } finally {
                st.close();
            }
        } else if (baseObjId > 0) {
            return;
        }
        // Not saved yet, or its row has been deleted since: insert a new row.
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table);
        if (m.columns.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < m.columns.size(); i++) {
                sql.append(i > 0 ? ", " : "").append(quote(m.columns.get(i).getName()));
                marks.append(i > 0 ? ", ?" : "?");
            }
            sql.append(") VALUES (").append(marks).append(')');
        }
        SQLiteStatement st = db.compileStatement(sql.toString());
        try {
            bindColumns(st, m);
            long key = st.executeInsert();
            if (key == -1) {
                throw new IllegalStateException("insert into " + table + " failed");
            }
            setKey(this, m, key);
        } finally {
            st.close();
        }
    }

    private void bindColumns(SQLiteStatement st, Model m) throws IllegalAccessException {
        for (int i = 0; i < m.columns.size(); i++) {
            Object v = m.columns.get(i).get(this);
            int index = i + 1;
            if (v == null) {
                st.bindNull(index);
            } else if (v instanceof String) {
                st.bindString(index, (String) v);
            } else if (v instanceof Boolean) {
                st.bindLong(index, (Boolean) v ? 1 : 0);
            } else if (v instanceof Double || v instanceof Float) {
                st.bindDouble(index, ((Number) v).doubleValue());
            } else {
                st.bindLong(index, ((Number) v).longValue());
            }
        }
    }

    private static void setKey(Object bean, Model m, long key) throws IllegalAccessException {
        if (bean instanceof DataSupport) {
            ((DataSupport) bean).baseObjId = key;
        }
        if (m.id != null) {
            Class<?> t = m.id.getType();
            m.id.set(bean, t == int.class || t == Integer.class ? (Object) (int) key : (Object) key);
        }
    }

    /** Rows of the class's table matching conditions (a where clause and its arguments), by key. */
    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        Model m = model(modelClass);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table(db, modelClass)));
        String[] args = null;
        if (conditions != null && conditions.length > 0 && conditions[0] != null) {
            sql.append(" WHERE ").append(conditions[0]);
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        List<T> list = new ArrayList<>();
        Cursor cur = db.rawQuery(sql.append(" ORDER BY id").toString(), args);
        try {
            Map<String, Integer> index = new HashMap<>();
            String[] names = cur.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                index.put(names[i].toLowerCase(Locale.US), i);
            }
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cur.moveToNext()) {
                T bean = constructor.newInstance();
                setKey(bean, m, cur.getLong(index.get("id")));
                for (Field f : m.columns) {
                    Integer i = index.get(f.getName().toLowerCase(Locale.US));
                    Object v = i == null ? null : read(cur, i, f.getType());
                    if (v != null || !f.getType().isPrimitive()) {
                        f.set(bean, v);
                    }
                }
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cur.close();
        }
        return list;
    }

    private static Object read(Cursor cur, int i, Class<?> t) {
        if (cur.isNull(i)) {
            return null;
        }
        if (t == String.class) {
            return cur.getString(i);
        }
        if (t == int.class || t == Integer.class) {
            return cur.getInt(i);
        }
        if (t == long.class || t == Long.class) {
            return cur.getLong(i);
        }
        if (t == short.class || t == Short.class) {
            return cur.getShort(i);
        }
        if (t == double.class || t == Double.class) {
            return cur.getDouble(i);
        }
        if (t == float.class || t == Float.class) {
            return cur.getFloat(i);
        }
        return cur.getInt(i) != 0;
    }
}
