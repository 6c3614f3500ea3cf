/*
 * Handles pick tickets for point-of-interest focus on a SelectionController scene. While the scene
 * is visible, each InfoPoint hit either clears the overlay flag, if already focused, or becomes
 * the scene's focused point. The previous focus regains its earlier state, accepted points of the
 * same root become visible, and a FocusSnapshot is emitted on the shared pending subject.
 * Afterwards an empty ticket notifies scene listeners, and a non-POI first hit may select its
 * parent furniture; accepts returns false in every case.
 */
package selection2;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;

import app.selection.SelectionController;

import app.measure.ModelHandler;

import app.rx.subject.EmptySubject;

import furniture.Furniture2;

import app.config.InfoPoint;

import app.config.PoiObject;

import app.config.PoiObject.PoiState;

import app.iter.Filters;

import java.util.Iterator;

import java.util.Objects;

import collection.ItemList;

import ta.Features;

public class PoiFocusHandler extends BaseTicketHandler {
    /**
     * Static, so every handler instance publishes snapshots to the same subject.
     */
    public static final EmptySubject<FocusSnapshot> pending = new EmptySubject<>();
    public final SelectionController scene;

    public PoiFocusHandler(final SelectionController scene) {
        this.scene = scene;
    }

    @Override
    public boolean accepts(final Referencer.Ticket ticket) {
        if (this.scene.isVisible()) {
            Iterator hits = ticket.intersectedSimpleObj().iterator();

            while (hits.hasNext()) {
                final BasicObj intersectedObj = (BasicObj) hits.next();
                if (intersectedObj instanceof InfoPoint) {
                    final InfoPoint selectedPoi = (InfoPoint) intersectedObj;
                    if (!this.scene.isVisible()) {
                        continue;
                    }

                    // Hitting the already-focused point clears the overlay flag instead of
                    // refocusing, then moves on to the next hit.
                    if (selectedPoi.state == PoiState.POI_FOCUS) {
                        OverlayHandler.clearFlag();
                        continue;
                    }

                    // Restores the previously focused point to the state it held before focus,
                    // before the new point takes over.
                    if (this.scene.poi != null) {
                        this.scene.poi.setState(this.scene.poi.previousState);
                    }

                    this.scene.poi = selectedPoi;
                    selectedPoi.setState(PoiState.POI_FOCUS);
                    final ItemList<InfoPoint> pois = selectedPoi.getRootParent().getPois();
                    // Points of the selected point's root that pass ACCEPTED_POI_FILTER are each
                    // set to POI_VISIBLE.
                    final ModelHandler value = ModelHandler.ACCEPTED_POI_FILTER;
                    Objects.requireNonNull(pois);
                    final Iterator visiblePois = Filters.filterNew(pois, value).iterator();

                    while (visiblePois.hasNext()) {
                        final InfoPoint poi = (InfoPoint) visiblePois.next();
                        poi.setState(PoiState.POI_VISIBLE);
                    }

                    pending.emit(new FocusSnapshot(selectedPoi));
                }
            }
        }

        // An empty ticket only notifies listeners; a non-empty one leads to furniture selection
        // only when its first hit is not a PoiObject.
        if (ticket.isEmpty()) {
            this.scene.notifyListeners();
        } else if (!(ticket.object().getIntersectedObj() instanceof PoiObject)) {
            // The first hit's parent is cast to Furniture2, and it is selected only while bit
            // value 64 of Features.mask is clear and the scene is visible.
            final Furniture2 selected = (Furniture2) ticket.object().getIntersectedObj().getParent();
            if ((Features.mask & 64) != 64 && this.scene.isVisible()) {
                this.scene.select(selected);
            }
        }

        // False even after focusing a point or selecting furniture.
        return false;
    }

    public static class FocusSnapshot {
        public long rootId;
        public String name;

        /**
         * Keeps only the point's name and its root's id; position and rotation are read but not
         * stored.
         */
        public FocusSnapshot(final InfoPoint infoPoint) {
            this.name = infoPoint.getName();
            this.rootId = infoPoint.getRootParent().id;
            infoPoint.getPosition();
            infoPoint.getRotation();
        }
    }
}
