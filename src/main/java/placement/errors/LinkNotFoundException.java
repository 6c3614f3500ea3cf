/*
 * Builds the message of a placement error raised when male anchors cannot be linked to a named
 * female anchor. The message is chosen by searching the furniture children of a given parent. With
 * a positive parent id it looks for that child and then for a node of that name on it. Otherwise
 * it takes the first furniture child owning the anchor, collecting each inspected child's anchor
 * names for the report. Anchor names are compared ignoring case, and the public name predicates
 * all reduce to that same comparison.
 */
package placement.errors;

import app.measure.AssetHandler;

import app.scene4.SceneNode;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import furniture.Furniture2;

import collection.ItemList;
import functional.Iterables;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Exception raised when no link can be found between male anchors and a female anchor.
 */
public class LinkNotFoundException extends PlacementException {

    /**
     * @param parentId        Id of the expected parent furniture, or a value not above 0 to search all children.
     * @param femaleAnchor    The female anchor name.
     * @param parentMalePoint The male anchors that could not be linked.
     * @param effectiveParent The furniture whose children are searched.
     */
    public LinkNotFoundException(
            final long parentId,
            final String femaleAnchor,
            final List<SceneNode> parentMalePoint,
            final Furniture2 effectiveParent
    ) {
        // The message is computed by a static helper because the superclass constructor call must
        // come first.
        super(message(
                parentId,
                femaleAnchor,
                parentMalePoint,
                effectiveParent
        ));
    }

    private static String message(
            final long parentId,
            final String femaleAnchor,
            final List<SceneNode> parentMaleAnchor,
            final Furniture2 effectiveParent
    ) {
        final String result;
        // A positive id names one expected parent; zero or a negative id switches to scanning the
        // furniture children for any that owns the anchor.
        if (parentId > 0L) {
            Furniture2 parent = null;
            // Only Furniture2 children are kept, and the first whose id equals parentId wins, so
            // with duplicate ids the earliest in children order is used.
            for (final Furniture2 child : effectiveParent.children.filter(LinkNotFoundException::isFurniture, new ItemList<Furniture2>())) {
                if (isFurnitureWithId(parentId, child)) {
                    parent = child;
                    break;
                }
            }
            if (parent == null) {
                result = "No furniture with id \"" + parentId + "\" found for given base : " +
                         effectiveParent.id;
            } else {
                // Looks up, ignoring case, the node on the found parent whose name matches
                // femaleAnchor; null selects the missing-anchor message, a match selects the
                // no-link message.
                final SceneNode foundMale =
                        (SceneNode) parent.nodeIndex.nodes.first(node -> isSameAnchor(femaleAnchor, node));
                if (foundMale == null) {
                    result = "No female anchor found with id \"" + femaleAnchor +
                             "\" found on furniture " + parent.id;
                } else {
                    result = "No link found between males anchors " +
                             parentMaleAnchor +
                             " and the female one : " +
                             foundMale;
                }
            }
        } else {
            // Maps each inspected furniture id to its mapped anchor names so the failure message
            // can list what was available; the loop stops at the first match, so later children
            // are not recorded.
            final Map<Long, Object> availableCandidates = new HashMap<>();
            Furniture2 candidate = null;
            for (final Furniture2 child : effectiveParent.children.filter(LinkNotFoundException::isFurniture, new ItemList<Furniture2>())) {
                if (recordFurnitureAnchors(availableCandidates, femaleAnchor, child)) {
                    candidate = child;
                    break;
                }
            }
            if (candidate != null) {
                // The candidate was chosen by the same case-insensitive match, so this lookup
                // finds its node, which the message reports with the candidate's id.
                final SceneNode foundMale =
                        (SceneNode) candidate.nodeIndex.nodes.first(node -> hasFemaleAnchor(femaleAnchor, node));
                result = "No link found between males anchors " +
                         parentMaleAnchor +
                         " and the female one : " +
                         foundMale +
                         " on valid furniture : " +
                         candidate.id;
            } else {
                // Reached when no furniture child owns the anchor; the map prints every child's
                // anchor names and is empty when there are no furniture children.
                result = "No female anchor found with id \"" +
                         femaleAnchor +
                         "\" found in furnitures: " +
                         availableCandidates;
            }
        }
        return result;
    }

    /** Only furniture children own anchors; the scene's other children are skipped. */
    private static boolean isFurniture(final BasicObj child) {
        return child instanceof Furniture2;
    }

    private static boolean isFurnitureWithId(final long parentId, final Furniture2 furniture) {
        // The instanceof test only rules out null, since the parameter is already typed
        // Furniture2.
        return furniture instanceof Furniture2 && furniture.id == parentId;
    }

    private static boolean anchorNameMatches(final String femaleAnchor, final SceneNode node) {
        // A node name that is not a String fails the cast with ClassCastException, and a null name
        // throws NullPointerException; otherwise "top" matches "TOP".
        return ((String) node.name).equalsIgnoreCase(femaleAnchor);
    }

    private static String extractAnchorName(final SceneNode node) {
        return (String) node.name;
    }

    private static boolean anchorHasName(final String femaleAnchor, final SceneNode node) {
        return ((String) node.name).equalsIgnoreCase(femaleAnchor);
    }

    /** Records the anchor names of the furniture and tells whether it owns the female anchor. */
    private static boolean recordFurnitureAnchors(
            final Map<Long, Object> availableCandidates,
            final String femaleAnchor,
            final Furniture2 furniture
    ) {
        final ItemList<SceneNode> anchors = furniture.nodeIndex.nodes;
        final Long furnitureId = furniture.id;
        final AssetHandler anchorName = AssetHandler.ANCHOR_NAME_MAPPER;
        // Fails with NullPointerException when the furniture has no node list, before anything is
        // put in the map.
        Objects.requireNonNull(anchors);
        // The entry is stored even when this furniture lacks the anchor, so the final report
        // covers every child checked up to the first match.
        availableCandidates.put(furnitureId, Iterables.map(anchors, anchorName));
        return anchors.first(node -> isNamedAnchor(femaleAnchor, node)) != null;
    }

    private static boolean isAnchorNamed(final String sameAnchor, final SceneNode node) {
        return ((String) node.name).equalsIgnoreCase(sameAnchor);
    }

    /**
     * The public helpers only delegate to the private comparisons; hasFemaleAnchor, isSameAnchor
     * and isNamedAnchor give the same case-insensitive result.
     */
    public static String getAnchorName(final SceneNode anchor) {
        return extractAnchorName(anchor);
    }

    public static boolean hasFemaleAnchor(final String femaleAnchor, final SceneNode node) {
        return anchorHasName(femaleAnchor, node);
    }

    public static boolean isSameAnchor(final String femaleAnchor, final SceneNode node) {
        return anchorNameMatches(femaleAnchor, node);
    }

    public static boolean isNamedAnchor(final String sameAnchor, final SceneNode node) {
        return isAnchorNamed(sameAnchor, node);
    }
}
