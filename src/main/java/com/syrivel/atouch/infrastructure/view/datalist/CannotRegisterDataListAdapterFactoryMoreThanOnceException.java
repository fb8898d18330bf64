package com.syrivel.atouch.infrastructure.view.datalist;

/**
 * A second adapter factory was registered for a "dataType:subLayoutRef" key.
 */
public class CannotRegisterDataListAdapterFactoryMoreThanOnceException extends RuntimeException {

    public CannotRegisterDataListAdapterFactoryMoreThanOnceException(String key, ListAdapterFactory registered, ListAdapterFactory rejected) {
        super("Data list adapter factory " + registered + " is already registered for " + key + ", " + rejected + " refused");
    }
}
