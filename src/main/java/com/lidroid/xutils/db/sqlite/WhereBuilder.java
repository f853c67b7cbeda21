/*
 * Builds a parameterized clause. b() makes a builder and hands one comparison to append().
 * append() checks it, adds "col op ?" to sql and adds the value's text to args, so each ? in
 * getSql() lines up with one entry of getArgs().
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A WHERE clause of column comparisons joined by AND; every value goes in as a bound argument.
 */
public class WhereBuilder {
    private static final List<String> OPERATORS = java.util.Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    /** Starts a clause with "columnName op ?". */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(columnName, op, value);
        return builder;
    }

    private void append(String columnName, String op, Object value) {
        // Column names must be plain identifiers and op must be in OPERATORS once uppercased, so
        // "like" passes and "IN" throws.
        if (!columnName.matches("[A-Za-z_][A-Za-z0-9_]*") || !OPERATORS.contains(op.toUpperCase())) {
            throw new IllegalArgumentException("bad where: " + columnName + " " + op);
        }
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append(columnName).append(' ').append(op).append(" ?");
        // Booleans bind as 1 or 0 and null binds as an empty string, so true gives "1".
        args.add(value == null ? "" : String.valueOf(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value));
    }

    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
