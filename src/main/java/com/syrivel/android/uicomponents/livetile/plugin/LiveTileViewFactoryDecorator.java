package com.syrivel.android.uicomponents.livetile.plugin;

import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactoryDecorator;

/**
 * Plug-in of the page item factory: items of type "tileCollection" become live tile grids.
 */
public class LiveTileViewFactoryDecorator implements AppDriverViewFactoryDecorator {

    @Override
    public AppDriverViewFactory decorate(AppDriverViewFactory decorated) {
        return new LiveTileViewFactory(decorated);
    }
}
