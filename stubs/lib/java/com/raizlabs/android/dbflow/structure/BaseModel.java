// Stand-in for DBFlow (com.raizlabs.android.dbflow), not served by Maven Central: a model stored in the table of its class.
package com.raizlabs.android.dbflow.structure;

/**
 * Subclasses are stored by {@link ModelAdapter}: public fields are the columns, the table is named
 * after the class. A no-argument constructor is needed to read rows back.
 */
public abstract class BaseModel {

    /** Inserts the row, replacing the row with the same primary key. True when written. */
    @SuppressWarnings("unchecked")
    public boolean save() {
        return ModelAdapter.of((Class<BaseModel>) getClass()).save(this);
    }

    /** Updates the row with this primary key. False when there is no such row (or no primary key). */
    @SuppressWarnings("unchecked")
    public boolean update() {
        return ModelAdapter.of((Class<BaseModel>) getClass()).update(this);
    }

    /** Deletes the row with this primary key. False when there is no such row (or no primary key). */
    @SuppressWarnings("unchecked")
    public boolean delete() {
        return ModelAdapter.of((Class<BaseModel>) getClass()).delete(this);
    }
}
