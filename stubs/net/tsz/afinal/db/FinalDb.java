/*
 * Stand-in for afinal's FinalDb (an ORM no registry serves): stores beans in SQLite, one table per
 * bean class with a column per public field, with only the members the project calls. Where clauses
 * take their values as parameters.
 */
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
    private static FinalDb instance;
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private FinalDb(Context context) {
        db = context.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
    }

    public static synchronized FinalDb create(Context context) {
        if (instance == null) {
            instance = new FinalDb(context.getApplicationContext());
        }
        return instance;
    }

    public void save(Object bean) {
        db.insert(table(bean.getClass()), null, values(bean));
    }

    public void update(Object bean, String where, String... args) {
        db.update(table(bean.getClass()), values(bean), where, args);
    }

    public void deleteByWhere(Class<?> type, String where, String... args) {
        db.delete(table(type), where, args);
    }

    public <T> List<T> findAllByWhere(Class<T> type, String where, String... args) {
        List<T> beans = new ArrayList<>();
        try (Cursor cursor = db.query(table(type), null, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                T bean = type.getDeclaredConstructor().newInstance();
                for (Field field : fields(type)) {
                    String value = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
                    Class<?> t = field.getType();
                    field.set(bean, t == int.class ? Integer.parseInt(value) : t == long.class ? Long.parseLong(value)
                            : t == boolean.class ? Boolean.parseBoolean(value) : value);
                }
                beans.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return beans;
    }

    private synchronized String table(Class<?> type) {
        String name = type.getSimpleName();
        if (tables.add(type)) {
            // Every table here gets its own _id key, so a bean needs no id field. afinal itself
            // takes an id or _id field, or one marked @Id, as the key and throws when a bean has
            // none.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(type)) {
                sql.append(", ").append(field.getName()).append(" TEXT");
            }
            db.execSQL(sql.append(')').toString());
        }
        return name;
    }

    private static ContentValues values(Object bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(bean.getClass())) {
                Object value = field.get(bean);
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }
}
