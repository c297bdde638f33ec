package com.cyvolio.fileexplorer.provider;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a selection and its arguments for the BaseDao queries. Conditions join left to right:
 * and(a), or(b), and(c) gives "((a) OR (b)) AND (c)", so the or-conditions given first form one
 * group that the later and-conditions restrict. Arguments keep the order of their conditions.
 */
public class QueryBuilder {
    private String selection = "";
    private final List<String> selectionArgs = new ArrayList<String>();

    public QueryBuilder and(String condition, String[] args) {
        return append(" AND ", condition, args);
    }

    public QueryBuilder or(String condition, String[] args) {
        return append(" OR ", condition, args);
    }

    private QueryBuilder append(String operator, String condition, String[] args) {
        if (selection.isEmpty()) {
            selection = "(" + condition + ")";
        } else {
            selection = "(" + selection + ")" + operator + "(" + condition + ")";
        }
        if (args != null) {
            for (String arg : args) {
                selectionArgs.add(arg);
            }
        }
        return this;
    }

    /** Null when no condition was added, so the query matches every row. */
    public String getSelection() {
        return selection.isEmpty() ? null : selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[selectionArgs.size()]);
    }
}
