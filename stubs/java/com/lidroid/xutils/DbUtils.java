// Stand-in for xUtils 2's DbUtils: stores plain Java objects in Android SQLite. Each class gets a
// table named after it (dots become underscores) with a column per field (primitives, their boxes
// and String; static and transient fields are left out); a field named id or _id is the key.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(DaoConfig config) {
        database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        // On a version change the library drops every table unless an upgrade listener is set;
        // this stub only records the new version and keeps all tables and rows.
        if (database.getVersion() != config.dbVersion) {
            database.setVersion(config.dbVersion);
        }
    }

    /** One instance per database name, opened again when its file has been deleted. */
    public static synchronized DbUtils create(DaoConfig config) {
        DbUtils db = INSTANCES.get(config.dbName);
        if (db == null || !config.context.getDatabasePath(config.dbName).exists()) {
            if (db != null) {
                db.database.close();
            }
            db = new DbUtils(config);
            INSTANCES.put(config.dbName, db);
        }
        return db;
    }

    /** Each write here is a single statement, so it is atomic with or without a transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        return this;
    }

    /** Inserts the entity, or replaces the row with the same id. */
    public void saveOrUpdate(Object entity) throws DbException {
        List<Field> fields = columns(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] values = new Object[fields.size()];
        try {
            for (int i = 0; i < fields.size(); i++) {
                names.append(i == 0 ? "\"" : ",\"").append(fields.get(i).getName()).append('"');
                marks.append(i == 0 ? "?" : ",?");
                values[i] = toSql(fields.get(i).get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        // The id is written as given, so an int id left at 0 always replaces row 0; the library
        // makes an int or long id autoincrement and writes the new id back into the entity.
        execute("INSERT OR REPLACE INTO " + table(entity.getClass()) + " (" + names + ") VALUES (" + marks + ")",
                values);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        // The library returns null from findAll and findFirst when the table does not exist; here
        // table() creates the table, so findAll gives an empty list.
        return query(selector, "");
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> found = query(selector, " LIMIT 1");
        return found.isEmpty() ? null : found.get(0);
    }

    public long count(Class<?> entityType) throws DbException {
        try {
            Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + table(entityType), null);
            try {
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } finally {
                cursor.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the row with the entity's id. */
    public void delete(Object entity) throws DbException {
        for (Field field : columns(entity.getClass())) {
            if (isId(field)) {
                try {
                    execute("DELETE FROM " + table(entity.getClass()) + " WHERE \"" + field.getName() + "\" = ?",
                            new Object[] {toSql(field.get(entity))});
                } catch (IllegalAccessException e) {
                    throw new DbException(e);
                }
                return;
            }
        }
        throw new DbException(entity.getClass().getName() + " has no id field");
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        execute("DELETE FROM " + table(entityType), new Object[0]);
    }

    private void execute(String sql, Object[] args) throws DbException {
        try {
            database.execSQL(sql, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        String sql = "SELECT * FROM " + table(type);
        String[] args = null;
        if (selector.getWhere() != null) {
            sql += " WHERE " + selector.getWhere();
            Object value = toSql(selector.getValue());
            args = new String[] {value == null ? null : String.valueOf(value)};
        }
        List<T> rows = new ArrayList<T>();
        try {
            Cursor cursor = database.rawQuery(sql + limit, args);
            try {
                List<Field> fields = columns(type);
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T row = constructor.newInstance();
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(row, read(cursor, index, field.getType()));
                        }
                    }
                    rows.add(row);
                }
            } finally {
                cursor.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return rows;
    }

    /** The quoted table name of the class; the table is made on first use. */
    private synchronized String table(Class<?> type) throws DbException {
        String name = "\"" + type.getName().replace('.', '_') + "\"";
        if (!tables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            List<Field> fields = columns(type);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                sql.append(i == 0 ? "\"" : ", \"").append(field.getName()).append("\" ")
                        .append(sqlType(field.getType())).append(isId(field) ? " PRIMARY KEY" : "");
            }
            execute(sql.append(")").toString(), new Object[0]);
            tables.add(type);
        }
        return name;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static boolean isId(Field field) {
        // Only the field name marks the key; the library also accepts a field annotated with its
        // @Id.
        return field.getName().equals("id") || field.getName().equals("_id");
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        // Fields of any other type are silently not stored; the library also maps types such as
        // java.util.Date and byte[] through its column converters.
        return null;
    }

    /** A field's value as SQLite binds it: whole numbers and booleans as Long, others as text. */
    private static Object toSql(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? null : value.toString();
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        String text = cursor.getString(index);
        return type == String.class ? text : (Object) text.charAt(0);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }
}
