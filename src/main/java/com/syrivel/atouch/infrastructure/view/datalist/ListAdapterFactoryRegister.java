/*
 * Maps a data type and a sub-layout reference, joined as "type:ref", to the list adapter factory
 * registered for them; register rejects a second factory for a key and resolve rejects an unknown
 * key, each with its own exception.
 */
package com.syrivel.atouch.infrastructure.view.datalist;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;

import java.util.HashMap;

public class ListAdapterFactoryRegister {
    private final HashMap<String, ListAdapterFactory> factories;

    public ListAdapterFactoryRegister() {
        this.factories = new HashMap<>();
    }

    public ListAdapterFactoryRegister register(ListAdapterFactory factory, String dataType, String subLayoutRef) {
        // For example "news" and "grid" give "news:grid"; a null sub-layout gives "news:null".
        String key = dataType + ":" + subLayoutRef;

        if (factories.containsKey(key)) {
            // already registered adapter factory
            ListAdapterFactory alreadyRegisteredFactory = factories.get(key);
            throw new CannotRegisterDataListAdapterFactoryMoreThanOnceException(key, alreadyRegisteredFactory, factory);
        } else {
            // free slot in registry create the adapter factory
            factories.put(key, factory);
        }

        return this;
    }

    public ListAdapterFactory resolveDataListAdapter(DataListViewAttribute viewAttributes) {
        final String subLayoutRef = viewAttributes.getSubLayoutRef();
        final DataTypeEnum dataTypeEnum = viewAttributes.getDataType();
        // Built like register's key but from the enum's string form, so it only matches when that
        // text equals the dataType string that was registered.
        final String key = dataTypeEnum + ":" + subLayoutRef;

        ListAdapterFactory factory = factories.get(key);
        if (factory == null) {
            throw new CannotFindDataListAdapterFactoryException(key);
        }

        return factory;
    }
}
