// Stand-in for LitePal 1.x (not served here): the query that DataSupport.where(..) starts. Only the
// chained calls the app makes: order(..), find(..), findFirst(..), findLast(..).
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {

    private final String[] conditions;
    private String order;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** An SQL order clause, e.g. "createTime desc". */
    public ClusterQuery order(String column) {
        order = column;
        return this;
    }

    /** Every matching row, in the given order (else in the order saved). */
    public <T> List<T> find(Class<T> modelClass) {
        Cursor cursor = DataSupport.tableFor(modelClass).query(DataSupport.tableName(modelClass), null,
                DataSupport.clause(conditions), DataSupport.args(conditions), null, null,
                order != null ? order : "id");
        try {
            List<T> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(DataSupport.readRow(modelClass, cursor));
            }
            return list;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The last matching row, or null. */
    public <T> T findLast(Class<T> modelClass) {
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
