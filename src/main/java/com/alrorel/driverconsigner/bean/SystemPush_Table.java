/*
 * Typed DBFlow column references that let queries build conditions such as
 * SystemPush_Table.read.eq(0); the private constructor leaves only the static fields usable.
 */
package com.alrorel.driverconsigner.bean;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Columns of the SystemPush table, written by hand in the form DBFlow generates.
 */
public final class SystemPush_Table {

    /**
     * Each column string must equal the SystemPush field name, or conditions built from it name a
     * column the table lacks.
     */
    public static final Property<Integer> id = new Property<Integer>(SystemPush.class, "id");

    public static final Property<String> type = new Property<String>(SystemPush.class, "type");

    public static final Property<Integer> read = new Property<Integer>(SystemPush.class, "read");

    public static final Property<String> title = new Property<String>(SystemPush.class, "title");

    public static final Property<String> content = new Property<String>(SystemPush.class, "content");

    public static final Property<String> time = new Property<String>(SystemPush.class, "time");

    private SystemPush_Table() {
    }
}
