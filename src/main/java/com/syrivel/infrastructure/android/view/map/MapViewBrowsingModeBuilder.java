/*
 * Builds the browsing-mode map screen inside a given container. buildInto empties the container,
 * inflates the map layout, adds the search component and the map view with its presenter, then
 * plugs the way-finding, save-finding and context-menu components into the shared event bus. The
 * three getters return what buildInto built, so they stay null until it has run once. The order
 * inside buildInto matters: the notification builder must exist before the presenter and
 * way-finding component take it, and the layout must be inflated before the map view looks up its
 * container.
 */
package com.syrivel.infrastructure.android.view.map;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.presenter.MapViewBrowsingModePresenter;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.proxy.AnnotationInvocationHandler;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.utils.MethodCommandResolverFactory;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapDialogBuilder;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapNotificationBuilder;
import com.syrivel.infrastructure.android.view.map.component.BrowsingModeContextMenuComponent;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.component.WayFindingComponent;
import com.syrivel.infrastructure.android.view.map.factory.AndroidBrowsingModeShapeFactory;
import com.syrivel.infrastructure.android.view.map.factory.AndroidMapViewContextMenuFactory;
import com.syrivel.infrastructure.android.view.map.factory.MarkerFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

/**
 * Holds the pieces built by buildInto so callers can reach the presenter, context menu and map
 * view afterwards.
 */
public class MapViewBrowsingModeBuilder {
    
    private ViewEventFactory viewEventFactory;
    private EventBus eventBus;
    private MapUIService mapService;

    private MapNotificationBuilder notificationBuilder;
    private MapViewBrowsingModePresenter browsingModePresenter;
    private BrowsingModeContextMenuComponent contextMenuComponent;
    private MapViewLayout mapView;

    public MapViewBrowsingModeBuilder(ViewEventFactory viewEventFactory, EventBus eventBus, MapUIService mapService) {
        this.viewEventFactory = viewEventFactory;
        this.eventBus = eventBus;
        this.mapService = mapService;
    }

    public MapViewBrowsingModeBuilder buildInto(ViewGroup mapFragmentContainer) {
        
        // Empties the container first so that calling buildInto again replaces the screen instead
        // of stacking a second inflated layout on the first.
        mapFragmentContainer.removeAllViews();    
        // Must be created before initMapView and the way-finding component, since both receive
        // this builder; created later, they would get null.
        notificationBuilder = new AndroidMapNotificationBuilder(mapFragmentContainer.getContext());

        // The dialog builder is wrapped in a MapDialogBuilder proxy from
        // AnnotationInvocationHandler, together with the resolver from
        // createStatSenderCommandResolver, and only the proxy is handed to the context-menu
        // component.
        MapDialogBuilder mapDialogBuilder
                = AnnotationInvocationHandler.createProxy(new AndroidMapDialogBuilder(mapFragmentContainer.getContext(),
                                new MetaPointService(mapFragmentContainer.getContext()), this.viewEventFactory, this.eventBus),
                        MapDialogBuilder.class, MethodCommandResolverFactory.createStatSenderCommandResolver(mapFragmentContainer.getContext()));
        
        // With a non-null root, inflate attaches the layout to the container, so the views it
        // defines, such as map_control, become findable from here on.
        LayoutInflater.from(mapFragmentContainer.getContext()).inflate(R.layout.map_layout, mapFragmentContainer);
        
        initMapSearchComponent(mapFragmentContainer);

        // Sets browsingModePresenter and mapView; it relies on the layout inflated above.
        initMapView(mapFragmentContainer);
        
        WayFindingComponent wayFindingComponent = new WayFindingComponent(mapFragmentContainer.getContext(), this.mapService, this.notificationBuilder, this.viewEventFactory, this.eventBus);
        this.eventBus.plug(wayFindingComponent);
        
        SaveFindingComponent findingComponent = new SaveFindingComponent(mapFragmentContainer.getContext());
        this.eventBus.plug(findingComponent);

        // Read from resources and passed to the context-menu component as its way-finding switch.
        boolean activateWayFinding = mapFragmentContainer.getResources().getBoolean(R.bool.feature_way_finding_activated);
        
        AndroidMapViewContextMenuFactory factory = new AndroidMapViewContextMenuFactory(mapFragmentContainer,
                this.eventBus, this.viewEventFactory);   
        this.contextMenuComponent = new BrowsingModeContextMenuComponent(mapFragmentContainer.getContext(), 
                factory, mapDialogBuilder, this.mapService, activateWayFinding, this.viewEventFactory);
        eventBus.plug(this.contextMenuComponent);
        
        return this;
    }


    private void initMapSearchComponent(ViewGroup mapFragmentContainer) {
        new MapSearchComponent(mapFragmentContainer, this.viewEventFactory, this.eventBus).buildView();
    }
    
    
    private void initMapView(ViewGroup mapFragmentContainer) {
        // Fails with a NullPointerException on the next line if the inflated layout has no
        // map_control view.
        ViewGroup mapViewContainer = (ViewGroup) mapFragmentContainer.findViewById(R.id.map_control);
        mapViewContainer.removeAllViews();

        ShapeFactory shapeFactory = new ShapeFactory(mapFragmentContainer.getContext());
        int wayFindingPathColor = ContextCompat.getColor(mapFragmentContainer.getContext(), R.color.map_way_finding_path_color);
        AndroidBrowsingModeShapeFactory browsingModeShapeFactory = new AndroidBrowsingModeShapeFactory(shapeFactory, wayFindingPathColor);
        
        MarkerShapeFactory markerShapeFactory = new MarkerFactory(shapeFactory);
        browsingModePresenter = new MapViewBrowsingModePresenter(mapFragmentContainer.getContext(), mapService, 
                browsingModeShapeFactory, notificationBuilder, markerShapeFactory, this.viewEventFactory, this.eventBus);

        // The map view is assigned to the field inside the addView call, so it is stored and
        // attached to its container in one step.
        mapViewContainer.addView(this.mapView = new MapViewLayout(
                mapFragmentContainer.getContext(), 
                CompiledShapeProviderFactory.newBuilder(mapFragmentContainer.getContext()), shapeFactory,
                browsingModePresenter, this.viewEventFactory, this.eventBus));
        
        // The shape factories are created before the map view, because the presenter and then the
        // map view depend on them. They receive the map view by setter only once it exists.
        browsingModeShapeFactory.setMapView(this.mapView);
        markerShapeFactory.setMapView(this.mapView);

        
        // The map view and the presenter only get events after they are plugged into the bus here.
        this.eventBus.plug(this.mapView);
        this.eventBus.plug(browsingModePresenter);
    }


    public MapViewBrowsingModePresenter getBrowsingModePresenter() {
        return this.browsingModePresenter;
    }

    public BrowsingModeContextMenuComponent getBrowsingModeContextMenuComponent() {
        return this.contextMenuComponent;
    }

    public MapViewLayout getMapView() {
        return this.mapView;
    }
}
