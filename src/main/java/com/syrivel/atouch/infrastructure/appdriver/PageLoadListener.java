/*
 * Callback told either the parsed XML node of a loaded page or that the load failed.
 */
package com.syrivel.atouch.infrastructure.appdriver;

import com.syrivel.infrastructure.plist.XMLNode;

public interface PageLoadListener {

    void onPageLoaded(XMLNode xmlNode);

    void onPageLoadFail();
}
