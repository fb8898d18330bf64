package com.syrivel.android.uicomponents.entitylistview.items;

import java.util.ArrayList;

/**
 * What the list views ask of an entity list adapter: its rows, the row kind it loads and the row
 * clicked last (refreshed on resume).
 */
public interface RecyclerViewAdapterInterface {

    void appendRows(ArrayList<AbstractEntity> items);

    void replaceRows(ArrayList<AbstractEntity> newRows, int removeFrom, int removeTo);

    void updateEditedEntity(AbstractEntity entity);

    void deleteRow(String entityId);

    void clearRows();

    int findItemIndexById(String entityId);

    ArrayList<AbstractEntity> getDataRows();

    String getClickedEntityId();

    boolean requiresUpdateClickedEntityOnResume();

    boolean isNearMeLayout();

    /** The AbstractEntity subclass built from each row (it needs a public Cursor constructor). */
    Class getEntityClass();

    int getLayoutId();

    int getItemCount();
}
