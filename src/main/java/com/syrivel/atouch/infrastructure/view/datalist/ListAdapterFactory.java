package com.syrivel.atouch.infrastructure.view.datalist;

/**
 * A factory of data list adapters, registered in ListAdapterFactoryRegister under a data type and
 * sub-layout. The present code only registers and resolves factories.
 */
public interface ListAdapterFactory {
}
