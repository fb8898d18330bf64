package com.syrivel.infrastructure.android.view.map.component;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.listener.ViewScaleChangedListener;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.infrastructure.android.view.map.event.OnViewScaleChangedEvent;
import com.syrivel.infrastructure.android.view.map.shape.MarkerShape;
import com.syrivel.infrastructure.android.view.map.sort.MarkerShapeComparator;
import com.syrivel.infrastructure.android.view.map.sort.MarkerSortElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hides lower-priority markers whose vertical extents overlap, re-evaluated at every view scale
 * change.
 */
public class MapMarkerComponent implements ViewScaleChangedListener {

    private MarkerShapeFactory  markerShapeFactory;
    private List<DynamicShape>  markersShapes;
    private List<MarkerSortElement> markerSortElements;
    private final Set<MarkerShape> endedMarkers = new HashSet<>();
    private boolean             markersShapesAreInitialized = false;

    public MapMarkerComponent(MarkerShapeFactory markerShapeFactory) {
        this.markerShapeFactory = markerShapeFactory;
        markerSortElements = new ArrayList<>();
        markersShapes = new ArrayList<>();
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnViewScaleChangedEvent.class, this);
    }

    @Override
    public void onScaleChanged(float scale) {
        updateMarkersVisibilityPerPriority(scale);
    }

    /**
     * Ordena os elementos de início e fim dos marcadores e inicializa o processo para definir
     * os marcadores que serão exibidos de acordo com a sua prioridade.
     */
    private void updateMarkersVisibilityPerPriority(float scale) {
        // The comparator depends on scale, so the order is rebuilt on every call. The list stays
        // empty until drawMarkersShapes has run.
        Collections.sort(markerSortElements, new MarkerShapeComparator(scale));
        endedMarkers.clear();
        // The same iterator is passed into the recursion, so elements consumed there are not
        // visited again by this loop.
        Iterator<MarkerSortElement> iterator = this.markerSortElements.iterator();
        while (iterator.hasNext()) {
            checkForOverlaps(iterator.next(), iterator, scale);
        }
    }

    /**
     * Verifica se existem elementos que estão dentro do range de exibição com um markerShape, qual
     * deve ser mostrado com base na sua prioridade.
     *
     * @return o elemento final do marcador atual, ou null se não for encontrado
     */
    private MarkerSortElement checkForOverlaps(MarkerSortElement current, Iterator<MarkerSortElement> friendsIterator, float scale) {
        // Sweeps forward until the end element of current's own marker appears. A nested start
        // element is handled recursively first, and its end is then compared with current. Returns
        // null if the elements run out.
        if (friendsIterator.hasNext()) {
            boolean isCurrentMarker;
            do {
                MarkerSortElement next = friendsIterator.next();
                if (!next.isStartCoord()) {
                    endedMarkers.add(next.getMarkerShape());
                }
                isCurrentMarker = !next.isStartCoord() && current.getMarkerShape() == next.getMarkerShape();

                if (!isCurrentMarker) {
                    detectConflict(current, next, scale);
                    if ( next.isStartCoord() ) {
                        MarkerSortElement nextEndCoord = this.checkForOverlaps(next, friendsIterator, scale);
                        if (nextEndCoord!= null) {
                            detectConflict(current, nextEndCoord, scale);
                            // The nested sweep may have passed current's own end already.
                            if (endedMarkers.contains(current.getMarkerShape())) {
                                return nextEndCoord;
                            }
                        }
                    }
                } else {
                    return next;
                }

            } while (!isCurrentMarker && friendsIterator.hasNext());
        }
        return null;
    }

    /**
     * Realiza um teste para detectar se houve conflito, se houver conflito definirá o marcador
     * para ser exibido de acordo com sua prioridade.
     */
    private void detectConflict(MarkerSortElement firstMarkerCoord,
                                MarkerSortElement secondMarkerCoord, float scale) {
        MarkerShape firstMarkerShape = firstMarkerCoord.getMarkerShape();
        MarkerShape secondMarkerShape = secondMarkerCoord.getMarkerShape();

        if (firstMarkerShape != secondMarkerShape) {
            // The height is divided by scale, and y is the top edge. Example: top 100, bottom 140,
            // scale 2 gives height 20, centerY 120, y1 110 and y1Height 130.
            float firstHeight = (firstMarkerShape.getBounds().bottom - firstMarkerShape.getBounds().top)
                    / scale;
            float y1 = firstMarkerShape.getBounds().centerY() - firstHeight / 2;
            float secondHeight = (secondMarkerShape.getBounds().bottom - secondMarkerShape.getBounds().top)
                    / scale;
            float y2 = secondMarkerShape.getBounds().centerY() - secondHeight / 2;
            float y1Height = y1 + firstHeight;
            float y2Height = y2 + secondHeight;

            /**
             * Detecção de conflito: se há sobreposição de marcadores detectada definiremos sua visibilidade de acordo com as prioridades.
             */
            if (y2 < y1Height && y2Height > y1) {
                definePriorityVisibility(firstMarkerShape, secondMarkerShape);
            }
        }
    }

    /**
     * Define a prioridade de exibição: oculta o marcador de menor prioridade.
     */
    private void definePriorityVisibility(MarkerShape firstMarkerShape,
                                          MarkerShape secondMarkerShape) {
        // Se o marcador atual possuir uma prioridade maior, então definiremos o próximo como oculto.
        if (firstMarkerShape.getMarker().getPriority() > secondMarkerShape.getMarker().getPriority()) {
            secondMarkerShape.setVisible(false);
        }else {
            firstMarkerShape.setVisible(false);
        }
    }

    /**
     * Desenha todos os marcadores.
     */
    public void drawMarkersShapes() {
        // Runs once per load, and cleanShapes resets the flag. The cast assumes the factory always
        // builds MarkerShape instances.
        if (!markersShapesAreInitialized) {
            markersShapesAreInitialized = true;
            for (DynamicShape shape : this.markersShapes) {
                shape.clear();
                shape.draw();
                addMarkSortElements((MarkerShape) shape);
            }
            // The initial pass uses scale 1, before any scale change event has arrived.
            updateMarkersVisibilityPerPriority(1);
        }
    }

    /**
     * Realiza o carregamento dos marcadores de acordo com os parâmetros do atributo markerShapeFactory.
     */
    public void loadMarkersShapes(String floorplanID) {
        // Clears the previous floor's shapes and sort elements first, so markers are not
        // duplicated across loads.
        this.cleanShapes();
        Map<MapPosition, Marker> markers = markerShapeFactory.newMarkerProvider()
                .getMarkers(floorplanID);
        for (Map.Entry<MapPosition, Marker> markerEntry : markers.entrySet()) {
            DynamicShape markerShape = markerShapeFactory.newMarker(markerEntry.getKey(), markerEntry.getValue());
            markersShapes.add(markerShape);
        }
    }

    /**
     * Realiza a limpeza dos elementos de marcadores e shapes.
     */
    private void cleanShapes() {
        markersShapesAreInitialized = false;
        for (DynamicShape shape : this.markersShapes) {
            shape.clear();
        }
        markersShapes.clear();
        markerSortElements.clear();
    }

    /**
     * Adiciona elementos de ordenação (início e fim) provenientes de cada MarkerShape.
     */
    private void addMarkSortElements(MarkerShape markerShape) {
        // Each marker adds one start element and one end element, which checkForOverlaps pairs by
        // shape identity.
        MarkerSortElement startElement = new MarkerSortElement(markerShape, true);
        MarkerSortElement endElement = new MarkerSortElement(markerShape, false);
        markerSortElements.add(startElement);
        markerSortElements.add(endElement);
    }

}
