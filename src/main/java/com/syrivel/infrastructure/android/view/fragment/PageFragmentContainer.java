package com.syrivel.infrastructure.android.view.fragment;

import java.util.List;

/**
 * Receives the page fragments built for a screen.
 */
public interface PageFragmentContainer {

    void attachAll(List<PageContentFragment> fragments);

    void detachAll();
}
