/*
 * Singleton that wraps DBFlow queries on the SystemPush table. insertOne saves a new row or
 * updates an existing one by id, and insertMore saves a list. findAllInApplication reads every row
 * and keeps only certain types in memory. getUnreadCount and clearUnread build on that filtered
 * list, so rows of type notice or of any unlisted type are never counted or marked read. The
 * delete methods remove one row by id or every row.
 */
package com.alrorel.driverconsigner.db;

import com.alrorel.driverconsigner.bean.SystemPush;
import com.alrorel.driverconsigner.bean.SystemPush_Table;
import com.alrorel.driverconsigner.utils.Logger;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

public class SystemPushHelper {

    /**
     * Used only by findAll's log call.
     */
    private String TAG = "SystemPushHelper";

    /**
     * Created eagerly at class load, and the private constructor stops other instances, so every
     * caller shares this one.
     */
    private static final SystemPushHelper instance = new SystemPushHelper();

    private SystemPushHelper() {
    }

    public static SystemPushHelper getInstance() {
        return instance;
    }

    /**
     * Looks up an existing row by push.id. If none is found it calls save(), otherwise update(),
     * and returns that call's boolean. For example, a push whose id 5 is already stored goes down
     * the update path.
     */
    public boolean insertOne(SystemPush push) {
        SystemPush tempPush = findOneById(push.id);
        boolean result = false;
        if (tempPush == null) {
            result = push.save();
        } else {
            result = update(push);
        }
        return result;
    }

    /**
     * Calls save() on each entry without the id lookup that insertOne does. Null entries are
     * skipped, and the boolean from each save is discarded.
     */
    public void insertMore(List<SystemPush> list) {
        int i = 0;
        int len = list.size();
        SystemPush push;
        for (; i < len; i++) {
            push = list.get(i);
            if (push != null) {
                push.save();
            }
        }
    }

    /**
     * Throws a RuntimeException on null instead of passing it on to DBFlow; otherwise returns the
     * result of DBFlow's update().
     */
    public boolean update(SystemPush push) {
        if (push == null) {
            throw new RuntimeException("user为空");
        }
        return push.update();
    }

    /**
     * querySingle yields null when no row has this id, and insertOne relies on that to choose
     * between save and update.
     */
    public SystemPush findOneById(int id) {
        return SQLite.select().from(SystemPush.class).where(SystemPush_Table.id.eq(id)).querySingle();
    }

    public List<SystemPush> findAll() {
        // Logs the whole list at error level on every call, so large tables produce long log
        // lines.
        List<SystemPush> result = SQLite.select().from(SystemPush.class).queryList();
        Logger.e(TAG, "查询全部系统推送结果 " + result.toString());
        return result;
    }

    /**
     * 查询在app内需要显示的推送消息
     */
    public List<SystemPush> findAllInApplication() {
        // Loads every row and filters in memory, keeping only shipperOrderMsg, auditFailed,
        // addSourceTemplate and avatarReviewFail. For example, rows typed notice, auditFailed and
        // anything else give a one-item list. An empty table returns the queried list itself, not
        // a new one.
        List<SystemPush> pushList = SQLite.select().from(SystemPush.class).queryList();
        int len = pushList.size();
        if (len == 0) {
            return pushList;
        } else {
            List<SystemPush> result = new ArrayList<>();
            SystemPush push;
            for (int i = 0; i < len; i++) {
                push = pushList.get(i);
                // The empty branch drops notice rows on purpose; any type matched by no branch is
                // dropped the same way.
                if (push.type.equals("notice")) {
                    // notice 类型不在应用内显示
                } else if (push.type.equals("shipperOrderMsg")) {
                    result.add(push);
                } else if (push.type.equals("auditFailed")) {
                    result.add(push);
                } else if (push.type.equals("addSourceTemplate")) {
                    result.add(push);
                } else if (push.type.equals("avatarReviewFail")) {
                    result.add(push);
                }
            }
            return result;
        }
    }

    public int getUnreadCount() {
        // Counts only rows of the kept types whose read is 0. For example, kept rows with read
        // values 0, 1 and 0 give 2.
        List<SystemPush> list = findAllInApplication();
        if (list.size() > 0) {
            int unreadCount = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).read == 0) {
                    unreadCount++;
                }
            }
            return unreadCount;
        } else {
            return 0;
        }
    }

    public void clearUnread() {
        // Sets read to 1 and issues one update per kept row. Notice rows and unlisted types keep
        // their stored read value.
        List<SystemPush> list = findAllInApplication();
        SystemPush push;
        for (int i = 0; i < list.size(); i++) {
            push = list.get(i);
            push.read = 1;
            update(push);
        }
    }

    public void deleteOne(int id) {
        // Deletes by id; if no row matches, nothing is removed.
        SQLite.delete().from(SystemPush.class).where(SystemPush_Table.id.eq(id)).execute();
    }

    public void deleteTable() {
        // Removes all rows from the SystemPush table, including those findAllInApplication would
        // filter out.
        Delete.tables(SystemPush.class);
    }

}
