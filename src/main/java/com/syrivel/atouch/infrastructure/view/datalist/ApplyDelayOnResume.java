package com.syrivel.atouch.infrastructure.view.datalist;

/**
 * Whether a data list delays its refresh on resume (a DataListViewAttribute option the present code
 * only stores).
 */
public interface ApplyDelayOnResume {
}
