// Stand-in for xUtils 2's Selector: a query on one entity's table with one where condition.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private String where;
    private Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** op is an SQL comparison such as "="; the value is bound as a parameter. */
    public Selector where(String columnName, String op, Object value) {
        this.where = columnName + " " + op + " ?";
        this.value = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The where clause with its one ? placeholder, or null. */
    public String getWhere() {
        return where;
    }

    public Object getValue() {
        return value;
    }
}
