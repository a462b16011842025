package com.alrorel.driverconsigner.bean;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Columns of the AppUser table, written by hand in the form DBFlow generates.
 */
public final class AppUser_Table {

    public static final Property<String> userId = new Property<String>(AppUser.class, "userId");

    public static final Property<String> realName = new Property<String>(AppUser.class, "realName");

    public static final Property<String> face = new Property<String>(AppUser.class, "face");

    private AppUser_Table() {
    }
}
