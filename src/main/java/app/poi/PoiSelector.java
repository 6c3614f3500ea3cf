package app.poi;

import app.config.NorleTec;
import app.config.PoiObject;
import app.config.PoiObject.PoiState;
import app.iter.Filters;
import app.selection2.SelectionManager;
import app.selection2.SelectionState;
import observe.ObserverList;
import selection.SelectionEvents;
import selection2.SelectionHandler;

/**
 * Focuses one poi at a time and drives the shared visibility state from it. Selecting a new poi
 * always restores the previous one first.
 */
public class PoiSelector {
	public final SelectionManager host;

	public PoiObject.PoiState visibility = PoiState.POI_VISIBLE;

	public final static ObserverList<SelectionHandler.SavedState> changeBus = ObserverList.obtain();

	public NorleTec selected;

	/**
	 * Instantiates a new poi selector.
	 *
	 * @param selectionManager the selection manager
	 */
	public PoiSelector(SelectionManager selectionManager) {
		this.host = selectionManager;

		// A reset signal clears the selection without dispatching on changeBus.
		SelectionEvents.resetSignal.subscribe(this::clearSelection);
	}

	
	/**
	 * Select the specified poi.
	 *
	 * @param poi the poi, or null to clear the selection
	 * @param mutli whether the change is dispatched on {@link #changeBus}
	 */
	public void select(NorleTec poi, boolean mutli) {
		// Restores the old poi's prior state and mode before replacing it, so only the new poi
		// keeps POI_FOCUS.
		if(selected!=null)
		{
			selected.setState(selected.previousState);
			selected.setMode(selected.mode);
		}
		selected=poi;

		if(selected==null)
		{
			// Clearing hides the other pois only while the host has a primary selection.
			visibility=host.selection!=null && host.selection.getPrimary()!=null
					?PoiState.POI_UNVISIBLE: PoiState.POI_VISIBLE;
			return;
		}

		selected.setState(PoiState.POI_FOCUS);

		SelectionState s = this.host.selection;
		if (s == null) {
			visibility= PoiState.POI_VISIBLE;
			return;
		}
		visibility= PoiState.POI_FOCUS;
		// Every selectable poi that is not focused becomes visible again
		for (PoiObject p : Filters.filterNew(s.collectSelectable(), PoiSelector::isNotFocused))
			p.setState(PoiObject.PoiState.POI_VISIBLE);


		// Dispatched only when mutli is true. CONFIG picks POI_CLASSIC for a single selection and
		// REPLACE otherwise. Modes other than SHADE and CONFIG map to ADD.
		if (mutli) {
			var newSelected = selected;
			var selection = this.host.selection;
			changeBus.dispatch(new SelectionHandler.SavedState(
					newSelected,
					switch (newSelected.mode){
					case SHADE -> SelectionHandler.ApplyMode.SHADE;
					case CONFIG -> selection.isSingleSelection()
							? SelectionHandler.ApplyMode.POI_CLASSIC
							: SelectionHandler.ApplyMode.REPLACE;
					default -> SelectionHandler.ApplyMode.ADD;}));
		}

	}

	private static boolean isNotFocused(NorleTec p){return p.state!= PoiState.POI_FOCUS;}

	/** Static bridge for the shared callback instances (app.measure.ModelHandler.SELECTABLE_POI_FILTER). */
	public static boolean isSelectable(NorleTec p){return isNotFocused(p);}



	private void clearSelection(Boolean v) {
		select(null, false);
	}

	/** Static entry to clearSelection, for the scene's event dispatcher. */
	public static void handleReset(PoiSelector selector, Boolean v) {
		selector.clearSelection(v);
	}

}
