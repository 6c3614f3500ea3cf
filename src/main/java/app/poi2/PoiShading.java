/*
 * Decides, for each point of a piece of furniture, whether it is shown, whether it follows
 * position updates and which config mode it takes, based on a UI state. The static currentMode is
 * shared by all three methods: setMode stores it and reruns applyShading when a new state is
 * given, and applyShading and findSingleSelected read it. applyShading ends by calling
 * findSingleSelected, so a lone active point stays active but stops following position.
 */
package app.poi2;

import jd.AccessoryType;
import app.config.NorleTec;
import app.config.PoiObject;
import collection.ItemList;
import settings.ConfigEntry;
import filter.ItemFilters;
import furniture.ChildObj;
import furniture.Furniture2;
import ui2.UiState;
import ui2.UiState.ToolbarMode;

public final class PoiShading {

  /**
   * Set by setMode; when it is null, applyShading takes the compact flag from the furniture's own
   * paint state.
   */
  public static UiState currentMode;

  /** Retourne le poi selectionné s'il n'y en a qu'un. */
  public static NorleTec findSingleSelected(Furniture2 furniture) {
    // Holds the first active point seen; a second active point makes the method return null, so
    // the result is the only active point, or null when there are zero or several.
    NorleTec pointSelected = null;
    if (furniture == null || furniture instanceof ChildObj) return null;
    UiState uiState = furniture.getSettings().paint;
    if (!furniture.getSettings().enabled) return null;
    // The accessory-count check below applies only when a toolbar exists and the current mode's
    // toolbar is not delete-only.
    boolean discardReplacingPois = uiState.hasToolbar() && uiState.toolbarOf(currentMode) != ToolbarMode.ONLY_DELETE;

    for (final NorleTec currentPoint : furniture.getConfigPoints()) {
      if (currentPoint == null || !currentPoint.active) continue;
      // Un 2e poi actif a été trouvé, aucun poi n'est sélectionné
      if (pointSelected != null) return null;
      // This check runs before the point is kept, so one matching point ends the whole search with
      // null, even if it would have been the only active one.
      if (discardReplacingPois
          && currentPoint.hasExternalModel()
          && currentPoint.model.accessorySelection.types.size > 1) return null; // prevents selecting pois with template full of accessories

      pointSelected = currentPoint;
    }

    return pointSelected;
  }

  public static void setMode(final UiState uiState, final Furniture2 furniture) {
    // Kept so that the reshading below happens only on a real change of state.
    final UiState previousMode = PoiShading.currentMode;
    // A null state never triggers reshading; it only resets the mode to the furniture's paint
    // state, or to null when there is no furniture.
    if (uiState == null) {
      PoiShading.currentMode = (furniture == null) ? null : furniture.getSettings().paint;
    } else {
      PoiShading.currentMode = uiState;
    }
    // Calling twice with an equal state reshades only the first time; furniture must then be
    // non-null, since applyShading dereferences it.
    if (uiState != null && !uiState.equals(previousMode)) applyShading(furniture);
  }

  public static void applyShading(final Furniture2 furniture) {
    final ItemList<NorleTec> points = furniture.getConfigPoints();
    final UiState uiState = furniture.getSettings().paint;
    // When false, each point that passes the first test below is hidden with POI_UNVISIBLE.
    final boolean applyShadingOnAccessories = uiState.hasUiFor(currentMode);
    for (final NorleTec point : points) {
      final ConfigEntry configEntry = point.data;
      boolean enabled = configEntry.enabled;

      // Hides the point without changing its state: in compact mode an enabled entry must have
      // exactly one value (an entry with 3 values is hidden), and a copied point is shown only in
      // compact mode.
      if ((enabled && (currentMode == null ? uiState.compact : currentMode.compact) && configEntry.values.size != 1)
          || (point.copied && (currentMode == null ? !uiState.compact : !currentMode.compact))) {
        point.active = false;
        point.updatesPosition = false;
        continue;
      }

      point.active = applyShadingOnAccessories;
      point.updatesPosition = applyShadingOnAccessories;

      boolean optionsAvailable = false;
      final Furniture2 parent = point.getParent();
      // An enabled entry with no values gets here only outside compact mode, because compact mode
      // already hid it above; its options then depend on the parent's models holding a shading
      // item.
      if (configEntry.enabled && configEntry.values.isEmpty()) {
        final ItemList parentItems = parent.models;
        optionsAvailable = parentItems != null && parentItems.first(ItemFilters.SHADING_ITEM) != null;
      } else if (point.hasExternalModel()) {
        optionsAvailable =
            point.model.isHidden && point.model.models
                .first(ItemFilters.SHADING_ITEM) != null;
      } else {
        optionsAvailable = point.hasFlagC;
      }

      // Removable means the entry is disabled and at least one of the two flags is set.
      final boolean isRemovable = !point.data.enabled && (point.hasFlagC || point.hasFlagB);
      // Unlike the first test, this path also sets the point's state to POI_UNVISIBLE.
      if (!applyShadingOnAccessories || (!isRemovable && !optionsAvailable)) {
        point.active = false;
        point.updatesPosition = false;
        point.setState(PoiObject.PoiState.POI_UNVISIBLE);
        continue;
      }
      if (point.hasExternalModel()) {
        final Furniture2 model = point.model;
        // This is the same paint state as uiState; each case either picks a mode or stops the
        // point following position, and ONLY_ADD_POI always stops it.
        switch (furniture.getSettings().paint.uiOf(currentMode)) {
          case ADD_AND_SHADE_POI:
          case ONLY_SHADE_POI:
            if (optionsAvailable) {
              point.setMode(NorleTec.ConfigMode.SHADE);
            } else {
              point.updatesPosition = false;
            }
            break;
          case ONLY_ACCESSORY_POI:
            if (isRemovable) {
              point.setMode(NorleTec.ConfigMode.CONFIG);
            } else {
              point.updatesPosition = false;
            }
            break;
          case ONLY_ADD_POI:
            point.updatesPosition = false;
            break;
          case ALL_POI:
            if (isRemovable) {
              point.setMode(NorleTec.ConfigMode.CONFIG);
            } else {
              point.setMode(NorleTec.ConfigMode.SHADE);
            }
            break;
          default:
        }
        // Keeps the model's accessory types in step: delete-only strips REPLACE and SHADE,
        // otherwise REPLACE follows isRemovable and SHADE follows optionsAvailable, and the
        // contains checks stop a type being added twice.
        if (uiState.hasToolbar()) {
          if (uiState.toolbarOf(currentMode) == ToolbarMode.ONLY_DELETE) {
            model.accessorySelection.types.remove(AccessoryType.REPLACE);
            model.accessorySelection.types.remove(AccessoryType.SHADE);
          } else {
            if (isRemovable) {
              if (!model.accessorySelection.contains(AccessoryType.REPLACE)) {
                model.accessorySelection.types.add(AccessoryType.REPLACE);
              }
            } else {
              model.accessorySelection.types.remove(AccessoryType.REPLACE);
            }
            if (optionsAvailable) {
              if (!model.accessorySelection.contains(AccessoryType.SHADE)) {
                model.accessorySelection.types.add(AccessoryType.SHADE);
              }
            } else {
              model.accessorySelection.types.remove(AccessoryType.SHADE);
            }
          }
        }
      } else {
        // Points without an external model use ADD_ACCESSORY where external ones use CONFIG;
        // ADD_AND_SHADE_POI, unlike ONLY_SHADE_POI, leaves position updates on when no options
        // exist.
        switch (uiState.uiOf(currentMode)) {
          case ONLY_SHADE_POI:
            if (optionsAvailable) {
              point.setMode(NorleTec.ConfigMode.SHADE);
            } else {
              point.updatesPosition = false;
            }
            break;
          case ADD_AND_SHADE_POI:
            if (optionsAvailable) {
              point.setMode(NorleTec.ConfigMode.SHADE);
            }
            break;
          case ONLY_ACCESSORY_POI:
            if (isRemovable) {
              point.setMode(NorleTec.ConfigMode.ADD_ACCESSORY);
            } else {
              point.updatesPosition = false;
            }
            break;
          case ONLY_ADD_POI:
            if (isRemovable) {
              point.setMode(NorleTec.ConfigMode.ADD_ACCESSORY);
            } else {
              point.updatesPosition = false;
            }
            break;
          case ALL_POI:
            if (isRemovable) {
              point.setMode(NorleTec.ConfigMode.ADD_ACCESSORY);
            } else {
              point.setMode(NorleTec.ConfigMode.SHADE);
            }
            break;
          default:
        }
      }
    }

    // Runs after every point is set, since it reads the active flags written above.
    final PoiObject pointSelected = findSingleSelected(furniture);
    if (pointSelected != null) pointSelected.updatesPosition = false;
  }
}
