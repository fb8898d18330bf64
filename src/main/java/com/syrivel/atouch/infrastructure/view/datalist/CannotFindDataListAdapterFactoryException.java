package com.syrivel.atouch.infrastructure.view.datalist;

/**
 * No adapter factory is registered for a "dataType:subLayoutRef" key.
 */
public class CannotFindDataListAdapterFactoryException extends RuntimeException {

    public CannotFindDataListAdapterFactoryException(String key) {
        super("No data list adapter factory registered for " + key);
    }
}
