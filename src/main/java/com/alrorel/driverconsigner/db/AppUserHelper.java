package com.alrorel.driverconsigner.db;

import com.alrorel.driverconsigner.bean.AppUser;
import com.alrorel.driverconsigner.bean.AppUser_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Single shared instance that wraps DBFlow queries on the AppUser table.
 */
public class AppUserHelper {

    private static final AppUserHelper instance = new AppUserHelper();

    private AppUserHelper() {
    }

    public static AppUserHelper getInstance() {
        return instance;
    }

    /**
     * Saves the user when no row has its userId, and otherwise updates that row.
     */
    public boolean insertOne(AppUser user) {
        if (findOneById(user.userId) == null) {
            return user.save();
        }
        return user.update();
    }

    /**
     * Returns null when no row matches the userId.
     */
    public AppUser findOneById(String userId) {
        return SQLite.select().from(AppUser.class).where(AppUser_Table.userId.eq(userId)).querySingle();
    }
}
