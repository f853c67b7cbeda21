/*
 * A lazily created singleton around one SQLiteOpenHelper whose onCreate and onUpgrade do nothing,
 * so tables are made on demand. Each database operation first calls ensureTable, which creates the
 * bean's table, adds the columns the class has gained and remembers the table for the rest of the
 * process. The columns method finds the storable fields by reflection, and put and read convert
 * between field values and SQLite storage. Each method that touches the database runs under the
 * instance lock, which also guards the tables set.
 */
package com.bralefen.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralefen.env.AppEnvLite;
import com.bralefen.push.bean.PushOfficialBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's local store of beans (push messages and the messages they carry): one SQLite table per
 * bean class, one column per field of a plain type (numbers, booleans, strings), plus an
 * auto-increment "_id" that a bean's own "_id" field receives. Values always go in as bound
 * arguments.
 */
public class DbManager {
    /**
     * Version 1 with empty callbacks: schema changes come from ensureTable's ALTER TABLE, never
     * from onUpgrade.
     */
    private static final String DB_NAME = "bralefen_store.db";
    private static DbManager instance;

    private final SQLiteOpenHelper helper;
    /**
     * Tables already checked in this process. Nothing removes entries, so each table is checked
     * once per process.
     */
    private final Set<String> tables = new HashSet<>();

    private DbManager() {
        helper = new SQLiteOpenHelper(AppEnvLite.getContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    /** Creates the bean's table when it does not exist yet. */
    public synchronized void ensureTable(Class<?> type) {
        // The class's full name with dots and $ replaced: com.a.B$C gives table com_a_B_C.
        String table = tableName(type);
        if (tables.contains(table)) {
            return;
        }
        // IF NOT EXISTS leaves an existing table unchanged, so the column pass below is what
        // brings an older table up to date.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns(type).entrySet()) {
            sql.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
        }
        sql.append(')');
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql.toString());
        Set<String> existing = new HashSet<>();
        // table_info gives one row per existing column, and its "name" field is collected.
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndex("name")));
            }
        }
        // Each field without a column gets one added. Columns of fields that are gone stay, and a
        // column keeps its declared type when the field's type changes.
        for (Map.Entry<String, Field> e : columns(type).entrySet()) {
            if (!existing.contains(e.getKey())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + e.getKey() + ' '
                        + sqlType(e.getValue().getType()));
            }
        }
        // Recorded only after both steps, so if a statement throws, the next call tries again.
        tables.add(table);
    }

    /** Inserts the bean as a new row; its "_id" field, if any, gets the row id. */
    public synchronized boolean save(Object bean) {
        if (bean == null) {
            return false;
        }
        ensureTable(bean.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : columns(bean.getClass()).entrySet()) {
                put(values, e.getKey(), e.getValue().get(bean));
            }
            // insert returns -1 when the row could not be written, which makes the save report
            // false.
            long id = helper.getWritableDatabase().insert(tableName(bean.getClass()), null, values);
            Field idField = findField(bean.getClass(), "_id");
            if (id >= 0 && idField != null) {
                // The row id is a long. An int _id field gets it narrowed (42L becomes 42); any
                // other _id type is set with the Long.
                idField.set(bean, idField.getType() == int.class ? (Object) (int) id : (Object) id);
            }
            return id >= 0;
        } catch (IllegalAccessException e) {
            // A field that cannot be read or set makes the save report false instead of throwing.
            return false;
        }
    }

    /** Stores an official message; false when it could not be written. */
    public boolean saveOfficial(PushOfficialBean bean) {
        return save(bean);
    }

    public synchronized long count(Class<?> type, WhereBuilder where) {
        ensureTable(type);
        // A null where counts every row of the table.
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), tableName(type),
                where == null ? null : where.getSql(), where == null ? null : where.getArgs());
    }

    public synchronized int delete(Class<?> type, WhereBuilder where) {
        ensureTable(type);
        // A null where removes every row of the table.
        return helper.getWritableDatabase().delete(tableName(type),
                where == null ? null : where.getSql(), where == null ? null : where.getArgs());
    }

    /** All rows of the selector's bean class, in its order, read back into beans. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) {
        Class<?> type = selector.getEntityType();
        ensureTable(type);
        List<T> list = new ArrayList<>();
        Map<String, Field> cols = columns(type);
        Field idField = findField(type, "_id");
        // A null column list reads all columns. Rows come back in the selector's order, or in
        // SQLite's own order when getOrderBy is null.
        try (Cursor c = helper.getReadableDatabase().query(tableName(type), null, null, null, null, null,
                selector.getOrderBy())) {
            while (c.moveToNext()) {
                // Each bean class needs a no-argument constructor; any reflection failure stops
                // the read and is rethrown below.
                Object bean = type.getDeclaredConstructor().newInstance();
                for (Map.Entry<String, Field> e : cols.entrySet()) {
                    // A column missing from the cursor gives index -1, which read skips, so that
                    // field keeps its constructor value.
                    read(c, c.getColumnIndex(e.getKey()), e.getValue(), bean);
                }
                if (idField != null) {
                    // _id is read on its own because columns leaves it out.
                    read(c, c.getColumnIndex("_id"), idField, bean);
                }
                list.add((T) bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + type.getName(), e);
        }
        return list;
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    /** Fields of plain types, superclass first; "_id" is the key column and not among them. */
    private static Map<String, Field> columns(Class<?> type) {
        List<Class<?>> chain = new ArrayList<>();
        // Walks up to Object, putting each class at the front: for B extends A the chain is [A,
        // B], so A's fields come first.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        Map<String, Field> cols = new LinkedHashMap<>();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Skips static, transient and synthetic fields, _id, and every type sqlType does
                // not map, so lists and nested objects are not stored.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || "_id".equals(f.getName()) || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                // A subclass field with a superclass field's name replaces that entry, keeping the
                // superclass field's place in the order.
                cols.put(f.getName(), f);
            }
        }
        return cols;
    }

    private static Field findField(Class<?> type, String name) {
        // Searches from the class upward, so the nearest declaration wins; null when no class in
        // the chain declares the name.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        // Booleans are stored as INTEGER, 0 or 1, as put writes them.
        if (t == int.class || t == long.class || t == boolean.class || t == short.class
                || t == Integer.class || t == Long.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == float.class || t == Double.class || t == Float.class) return "REAL";
        return null;
    }

    private static void put(ContentValues v, String key, Object value) {
        // true is stored as 1, a Float is widened to double, and each other number is stored as a
        // long.
        if (value == null) v.putNull(key);
        else if (value instanceof String) v.put(key, (String) value);
        else if (value instanceof Boolean) v.put(key, (Boolean) value ? 1 : 0);
        else if (value instanceof Double || value instanceof Float) v.put(key, ((Number) value).doubleValue());
        else v.put(key, ((Number) value).longValue());
    }

    private static void read(Cursor c, int index, Field f, Object bean) throws IllegalAccessException {
        // A missing column or an SQL NULL leaves the field as it is, so no null is ever set on a
        // primitive field.
        if (index < 0 || c.isNull(index)) {
            return;
        }
        Class<?> t = f.getType();
        if (t == String.class) f.set(bean, c.getString(index));
        else if (t == int.class || t == Integer.class) f.set(bean, c.getInt(index));
        else if (t == long.class || t == Long.class) f.set(bean, c.getLong(index));
        else if (t == short.class) f.set(bean, c.getShort(index));
        else if (t == boolean.class || t == Boolean.class) f.set(bean, c.getInt(index) != 0);
        else if (t == double.class || t == Double.class) f.set(bean, c.getDouble(index));
        else if (t == float.class || t == Float.class) f.set(bean, c.getFloat(index));
    }
}
