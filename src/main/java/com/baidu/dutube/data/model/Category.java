/*
 * A serializable category row mapped by ORMLite. Equality and hash code use only idNumber, not the
 * generated id, so two rows with the same idNumber count as one in sets, maps and List.indexOf or
 * remove.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Category implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "id_number")
    public int idNumber;
    @DatabaseField
    public String label;
    /** 1 = hot grid. */
    @DatabaseField
    public int type;
    @DatabaseField(columnName = "allow_edit")
    public boolean allowEdit;
    @DatabaseField(columnName = "disable_move")
    public boolean disableMove;
    @DatabaseField(columnName = "indicator_type")
    public int indicatorType;
    @DatabaseField
    public boolean added;
    @DatabaseField
    public String language;
    @DatabaseField(columnName = "order_number")
    public int orderNumber;
    @DatabaseField(columnName = "max_page")
    public int maxPage;
    @DatabaseField(columnName = "last_update")
    public long lastUpdate;

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) is false; a subclass instance with the
        // same idNumber also compares equal.
        return o instanceof Category && ((Category) o).idNumber == idNumber;
    }

    @Override
    public int hashCode() {
        return idNumber;
    }
}
