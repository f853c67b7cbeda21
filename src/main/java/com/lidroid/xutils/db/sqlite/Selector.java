package com.lidroid.xutils.db.sqlite;

/**
 * What to read from an entity's table: all its rows, optionally ordered by a column.
 */
public class Selector {
    private final Class<?> entityType;
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Orders ascending by the column. */
    public Selector orderBy(String columnName) {
        if (!columnName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("bad column: " + columnName);
        }
        this.orderBy = columnName;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
