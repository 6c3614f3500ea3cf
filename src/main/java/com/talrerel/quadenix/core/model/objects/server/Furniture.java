/*
 * Wraps one furnitures row for the catalogue, the datasheet and the configurator, keeping a deep
 * copy of the row holder so the holder can be refilled for the next row. Getters read that private
 * copy; the photo, video, variant, dynamic field, point of information and tag lists start empty
 * and are filled after construction through the live lists or addVariant, and the collection
 * starts as an id-only placeholder until setCollection replaces it. Datasheet helpers choose
 * nominal or overall dimensions from the dimensions mode, treat missing or non-positive values as
 * absent and add units from the catalog's measurement system. Prices come out as BigDecimal and
 * are converted for display by the catalog, while equality rests on the id alone.
 */
package com.talrerel.quadenix.core.model.objects.server;

import com.talrerel.quadenix.core.model.application.Model;
import com.talrerel.quadenix.core.model.enums.application.Strings;
import com.talrerel.quadenix.core.model.enums.catalog.MeasurementSystem;
import com.talrerel.quadenix.core.model.enums.furniture.CollisionStatus;
import com.talrerel.quadenix.core.model.enums.furniture.DimensionsMode;
import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.quadenix.core.model.enums.prices.TaxMode;
import com.talrerel.quadenix.core.model.enums.typing.FurnitureClassifier;
import com.talrerel.quadenix.core.model.interfaces.Priceable;
import com.talrerel.quadenix.core.model.interfaces.Taggable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

/**
 * A furniture of a catalog (furnitures table): what the catalogue and its datasheet show, and what
 * the configurator loads (structure, assembly, dressing).
 */
public class Furniture extends CategoryChild implements Priceable, Taggable {

    /**
     * The bounds of a parametric furniture's dimensions and doors.
     */
    public static class ParametricTempData implements Cloneable, Serializable {
        /**
         * Every bound is nullable; isParametric only checks the three default dimensions, so min,
         * max and door sizes alone do not make a furniture parametric.
         */
        public Integer depthDefault;
        public Integer depthMax;
        public Integer depthMin;
        public Integer heightDefault;
        public Integer heightMax;
        public Integer heightMin;
        public Integer widtDefault;
        public Integer widthMax;
        public Integer widthMin;
        public Integer doorMaximumSize;
        public Integer doorMinimumSize;

        /**
         * All fields are immutable Integer references, so the shallow clone from Object.clone is
         * already an independent copy; the exception cannot occur because the class implements
         * Cloneable, and is wrapped only to satisfy the checked signature.
         */
        ParametricTempData copy() {
            try {
                return (ParametricTempData) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The space the furniture needs around it, which collisions are checked against.
     */
    public static class VolumeCheckerTempData implements Cloneable, Serializable {
        public Float workspaceX;
        public Float workspaceY;
        public Float workspaceZ;
        public Float workspaceOffsetX;
        public Float workspaceOffsetY;
        public Float workspaceOffsetZ;

        /**
         * Same shallow clone as the parametric copy: the Float fields are immutable, so the clone
         * shares nothing that can change.
         */
        VolumeCheckerTempData copy() {
            try {
                return (VolumeCheckerTempData) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The columns of a furnitures row. A loader may fill one object for every row: the furniture
     * copies it.
     */
    public static class FurnitureTempData implements Cloneable, Serializable {
        public long id;
        public String reference;
        public String internalReference;
        public String name;
        public String shortDescription;
        public String description;
        public String url;
        public int commentsNumber;
        public float popularity;
        public Long dressingId;
        public Long defaultThemeId;
        public Long assemblyId;
        public Long collectionId;
        public Double price;
        public Double ecotax;
        public String symbols;
        public Double x;
        public Double y;
        public Double z;
        public Double xOverall;
        public Double yOverall;
        public Double zOverall;
        public Double leftExcess;
        public Double frontExcess;
        public Double upExcess;
        public Double diameter;
        public Double volume;
        public Double weight;
        public Double maxLoad;
        public String size;
        public String materials;
        public String color;
        public String providerName;
        public String family;
        public String subfamily;
        public Integer parcelCount;
        /**
         * Each row holder starts with its own nested objects so copy() always has something to
         * clone; setting either to null would make copy() throw a NullPointerException.
         */
        public ParametricTempData parametricTempData = new ParametricTempData();
        public VolumeCheckerTempData volumeCheckerTempData = new VolumeCheckerTempData();
        public long position;
        public CollisionStatus collisionStatus;
        public Long defaultShadeCategoryId;
        public Catalog catalog;
        public boolean overrideLocationRenaming;
        public boolean overrideZoneRenaming;
        public FurnitureClassifier classifier;
        /**
         * Defaults to true, so themes are shown unless the loader sets it to false.
         */
        public boolean displayThemes = true;
        public boolean isModular;
        public String defaultConfigId;
        public String themeConfigTarget;
        public boolean isBuyable;
        public boolean isForcingPOIUsage;
        public Double vat;
        public String ecomobilierCode;
        public Double ecomobilier;
        public Double costPrice;
        public Double startingPrice;
        public Double startingEcotax;
        public Double startingEcomobilier;
        public Double startingPromoPrice;
        public Long highlightStartDate;
        public Long highlightEndDate;
        public String referencePattern;
        public DimensionsMode dimensionsMode;
        public String technicalDescription;
        public String commercialDescription;
        public String productAdvantages;
        public Long structureId;
        public boolean isRoom;
        public Long predefinedProjectId;
        public boolean displayPrice;
        public Category parent;
        public boolean isDisplayable;

        /**
         * Object.clone copies every field shallowly, so the two mutable nested holders are
         * replaced by their own copies; catalog, parent and the other references stay shared with
         * the source.
         */
        FurnitureTempData copy() {
            try {
                FurnitureTempData copy = (FurnitureTempData) super.clone();
                copy.parametricTempData = parametricTempData.copy();
                copy.volumeCheckerTempData = volumeCheckerTempData.copy();
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The furniture's own copy of its row, read by every getter; parametricData() and
     * volumeChecker() hand out its nested objects directly, so changes through them reach this
     * furniture.
     */
    private final FurnitureTempData data;

    /**
     * Whether the furniture can be bought: added to the cart
     */
    public final boolean canBeAddedToCart;

    /**
     * The furniture's videos
     */
    public final List<Video> videos = new ArrayList<>();

    /**
     * The first photo is taken as the main one by mainPhoto() and hasAlbum() counts it, so the
     * order in which photos are added matters.
     */
    private final List<Photo> photos = new ArrayList<>();
    private final List<FurnitureDynamicField> dynamicFields = new ArrayList<>();
    private final List<FurnitureVariant> variants = new ArrayList<>();
    private final List<PointOfInformation> pointsOfInformation = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    /**
     * Starts as an id-only placeholder from the row's collection id, or null without one;
     * setCollection can replace it with the fully read collection or clear it.
     */
    private FCollection collection;
    /**
     * True by default; disableParentSorting switches it off and nothing in this class switches it
     * back on.
     */
    private boolean parentSortingEnabled = true;

    /**
     * Copies the row holder before keeping it, so the same holder can be refilled for the next row
     * without changing this furniture; the cart flag and the collection placeholder are read from
     * the argument, which holds the same values as the copy at this point.
     */
    public Furniture(FurnitureTempData data) {
        this.data = data.copy();
        this.canBeAddedToCart = data.isBuyable;
        this.collection = data.collectionId == null ? null : new FCollection(data.collectionId);
    }

    // ----- identity

    @Override
    public long id() {
        return data.id;
    }

    @Override
    public Catalog catalog() {
        return data.catalog;
    }

    @Override
    public String name() {
        return data.name;
    }

    @Override
    public long position() {
        return data.position;
    }

    /**
     * @return The reference, "" when hidden or missing
     */
    public String reference() {
        // Unlike the three-argument overload, this never falls back to the internal reference, and
        // it keeps the case as stored.
        return data.reference == null ? "" : data.reference;
    }

    /**
     * @param internal Whether to give the internal reference rather than the public one
     * @param withFallback Whether to give the other reference when the wanted one is empty
     * @param upperCase Whether to give it in upper case
     */
    public String reference(boolean internal, boolean withFallback, boolean upperCase) {
        // Example: internal true, internalReference "", reference "ab12", withFallback true and
        // upperCase true: the empty internal reference triggers the fallback, giving "ab12" and
        // then "AB12"; with withFallback false the empty string is returned as is.
        String wanted = internal ? data.internalReference : data.reference;
        if ((wanted == null || wanted.isEmpty()) && withFallback) {
            wanted = internal ? data.reference : data.internalReference;
        }
        if (wanted == null) {
            return "";
        }
        // Locale.ROOT keeps upper-casing independent of the device language, so a reference
        // containing "i" does not get a dotted capital under a Turkish locale.
        return upperCase ? wanted.toUpperCase(Locale.ROOT) : wanted;
    }

    public String internalReference() {
        return data.internalReference;
    }

    public String shortDescription() {
        return data.shortDescription;
    }

    public String description() {
        return data.description;
    }

    public String technicalDescription() {
        return data.technicalDescription;
    }

    public String commercialDescription() {
        return data.commercialDescription;
    }

    public String productAdvantages() {
        return data.productAdvantages;
    }

    public String url() {
        return data.url;
    }

    public boolean hasUrl() {
        return data.url != null && !data.url.isEmpty();
    }

    public String providerName() {
        return data.providerName;
    }

    public String family() {
        return data.family;
    }

    public String subfamily() {
        return data.subfamily;
    }

    public int commentsNumber() {
        return data.commentsNumber;
    }

    public float popularity() {
        return data.popularity;
    }

    public FurnitureClassifier classifier() {
        return data.classifier;
    }

    public CollisionStatus collisionStatus() {
        return data.collisionStatus;
    }

    public String referencePattern() {
        return data.referencePattern;
    }

    public Long highlightStartDate() {
        return data.highlightStartDate;
    }

    public Long highlightEndDate() {
        return data.highlightEndDate;
    }

    // ----- 3D

    public Long structureId() {
        return data.structureId;
    }

    public Long assemblyId() {
        return data.assemblyId;
    }

    public Long dressingId() {
        return data.dressingId;
    }

    public Long defaultThemeId() {
        return data.defaultThemeId;
    }

    public Long defaultShadeCategoryId() {
        return data.defaultShadeCategoryId;
    }

    public Long predefinedProjectId() {
        return data.predefinedProjectId;
    }

    public boolean isRoom() {
        return data.isRoom;
    }

    public boolean isModular() {
        return data.isModular;
    }

    public boolean displayThemes() {
        return data.displayThemes;
    }

    public String defaultConfigId() {
        return data.defaultConfigId;
    }

    public String themeConfigTarget() {
        return data.themeConfigTarget;
    }

    public boolean isForcingPOIUsage() {
        return data.isForcingPOIUsage;
    }

    public boolean overrideLocationRenaming() {
        return data.overrideLocationRenaming;
    }

    public boolean overrideZoneRenaming() {
        return data.overrideZoneRenaming;
    }

    public ParametricTempData parametricData() {
        return data.parametricTempData;
    }

    public VolumeCheckerTempData volumeChecker() {
        return data.volumeCheckerTempData;
    }

    /**
     * @return Whether the furniture's dimensions are chosen by the user
     */
    public boolean isParametric() {
        ParametricTempData parametric = data.parametricTempData;
        // Example: widtDefault 80 with the other defaults null makes the furniture parametric;
        // bounds such as widthMax alone do not.
        return parametric.widtDefault != null || parametric.heightDefault != null || parametric.depthDefault != null;
    }

    /**
     * @return Whether the furniture can be shown in 3D: it has a structure or a predefined project
     */
    public boolean isDisplayable() {
        return data.isDisplayable;
    }

    public boolean canBeAddedToCart() {
        return canBeAddedToCart;
    }

    public boolean hasDatasheet() {
        // A furniture without catalog is treated as having a datasheet; otherwise the catalog
        // decides.
        return data.catalog == null || data.catalog.hasDatasheet();
    }

    // ----- catalogue

    /**
     * @return The category it was read from, or null
     */
    public Category parent() {
        return data.parent;
    }

    /**
     * Keeps the furniture out of its category's order: it was read among several categories.
     */
    public void disableParentSorting() {
        parentSortingEnabled = false;
    }

    public boolean isParentSortingEnabled() {
        return parentSortingEnabled;
    }

    public boolean hasCollection() {
        return collection != null;
    }

    public FCollection collection() {
        return collection;
    }

    public void setCollection(FCollection collection) {
        this.collection = collection;
    }

    public void addVariant(FurnitureVariant variant) {
        // Appends without checking for duplicates; the order of adding does not affect
        // resetDefaultVariant, which picks the smallest variant by its natural ordering.
        variants.add(variant);
    }

    public List<FurnitureVariant> variants() {
        return variants;
    }

    public boolean hasVariants() {
        return !variants.isEmpty();
    }

    /** The variant shown, null for the furniture itself. */
    private FurnitureVariant currentVariant;

    public FurnitureVariant currentVariant() {
        return currentVariant;
    }

    /** Shows the default variant again: the first one by position, none when there are no variants. */
    public void resetDefaultVariant() {
        // Collections.min throws NoSuchElementException on an empty list, hence the empty check;
        // it compares variants by their natural ordering.
        currentVariant = variants.isEmpty() ? null : java.util.Collections.min(variants);
    }

    public List<FurnitureDynamicField> dynamicFields() {
        return dynamicFields;
    }

    public List<PointOfInformation> pointsOfInformation() {
        return pointsOfInformation;
    }

    // ----- photos

    public List<Photo> photos() {
        // Returns the live list, so loaders add photos through it; any change made here is seen by
        // mainPhoto, hasAlbum and albumPhotos.
        return photos;
    }

    /**
     * @return The photos of the datasheet's album
     */
    public List<Photo> albumPhotos() {
        // A read-only view of the same list, main photo included, so later additions through
        // photos() show up in it, while adding through this view throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(photos);
    }

    /**
     * @return Whether there are photos beyond the main one
     */
    public boolean hasAlbum() {
        // Example: one photo gives false, because it is only the main photo; two or more give
        // true.
        return photos.size() > 1;
    }

    /**
     * @return The downloaded main photo, else its URL; null without photo
     */
    public String mainPhoto() {
        // Takes the first photo as the main one; pathOrUrl gives the downloaded file's absolute
        // path when the model is initialized and its files return a local file, else the photo's
        // URL.
        return photos.isEmpty() ? null : photos.get(0).asDocument().pathOrUrl();
    }

    // ----- datasheet details

    private static boolean positive(Double value) {
        // Null, zero and negative values all count as missing, so a stored 0 hides the detail from
        // the datasheet.
        return value != null && value > 0;
    }

    private static boolean present(String value) {
        // Trims before testing, so a value of only spaces counts as missing, while the getters
        // still return it untrimmed.
        return value != null && !value.trim().isEmpty();
    }

    private boolean overall() {
        // Only OVERALL switches to the overall dimensions; any other mode, including null, uses
        // the nominal ones.
        return data.dimensionsMode == DimensionsMode.OVERALL;
    }

    private Double x() {
        // Example: in OVERALL mode with xOverall 120 and x 100 this gives 120; with xOverall null
        // it falls back to 100, and outside OVERALL mode it always gives 100. y() and z() follow
        // the same rule.
        return overall() && data.xOverall != null ? data.xOverall : data.x;
    }

    private Double y() {
        return overall() && data.yOverall != null ? data.yOverall : data.y;
    }

    private Double z() {
        return overall() && data.zOverall != null ? data.zOverall : data.z;
    }

    public boolean hasX() {
        return positive(x());
    }

    public boolean hasY() {
        return positive(y());
    }

    public boolean hasZ() {
        return positive(z());
    }

    public boolean hasDiameter() {
        return positive(data.diameter);
    }

    public boolean hasVolume() {
        return positive(data.volume);
    }

    public boolean hasWeight() {
        return positive(data.weight);
    }

    public boolean hasMaxLoad() {
        return positive(data.maxLoad);
    }

    public boolean hasSymbols() {
        return present(data.symbols);
    }

    public boolean hasSize() {
        return present(data.size);
    }

    public boolean hasColors() {
        return present(data.color);
    }

    public boolean hasMaterials() {
        return present(data.materials);
    }

    public boolean hasParcelCount() {
        return data.parcelCount != null && data.parcelCount > 0;
    }

    public String symbols() {
        return data.symbols;
    }

    public String size() {
        return data.size;
    }

    public String colors() {
        return data.color;
    }

    public String materials() {
        return data.materials;
    }

    public Integer parcelCount() {
        return data.parcelCount;
    }

    /**
     * @return The number of rows of the datasheet's details: the reference, each dimension and
     *     detail given, and the dynamic fields
     */
    public int detailsCount() {
        // Example: reference "AB12", x 100, weight 0, materials "oak" and two dynamic fields give
        // 1 + 2 + 2 = 5, since the zero weight counts as missing. Every dynamic field counts,
        // whatever its value.
        int count = reference().isEmpty() ? 0 : 1;
        boolean[] details = {hasX(), hasY(), hasZ(), hasDiameter(), hasVolume(), hasWeight(), hasMaxLoad(),
            hasSymbols(), hasSize(), hasColors(), hasMaterials(), hasParcelCount()};
        for (boolean detail : details) {
            if (detail) {
                count++;
            }
        }
        return count + dynamicFields.size();
    }

    private boolean isImperial() {
        // A furniture without catalog, or a catalog in any other system, uses metric units.
        return data.catalog != null && data.catalog.measurementSystem() == MeasurementSystem.IMPERIAL;
    }

    private static String number(Double value) {
        // Uses the default locale's separators, no grouping and at most two decimals: 1234.567
        // becomes "1234.57" with an English locale and "1234,57" with a French one; a new format
        // is built on each call.
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(2);
        return format.format(value);
    }

    private static String withUnit(Double value, boolean unit, Strings unitText) {
        // A missing value gives "" even when a unit is asked for, so no lone unit is shown.
        if (value == null) {
            return "";
        }
        // Only the unit's text needs the model, so without unit the value formats without touching
        // Model.instance().
        return unit ? number(value) + " " + Model.instance().text(unitText) : number(value);
    }

    private String lengthAsString(Double value, boolean unit) {
        // Lengths, the diameter included, are labelled in inches for an imperial catalog and in
        // centimetres otherwise; the stored number is not converted, only its unit label changes.
        return withUnit(value, unit, isImperial() ? Strings.FURNITURE_DIMENSION_UNIT_INCH : Strings.FURNITURE_DIMENSION_UNIT_CM);
    }

    private Strings weightUnit() {
        return isImperial() ? Strings.FURNITURE_WEIGHT_UNIT_LB : Strings.FURNITURE_WEIGHT_UNIT_KG;
    }

    /**
     * @param unit Whether to add the unit of the catalog's measurement system
     */
    public String getXAsString(boolean unit) {
        return lengthAsString(x(), unit);
    }

    public String getYAsString(boolean unit) {
        return lengthAsString(y(), unit);
    }

    public String getZAsString(boolean unit) {
        return lengthAsString(z(), unit);
    }

    public String diameterAsString(boolean unit) {
        return lengthAsString(data.diameter, unit);
    }

    public String volumeAsString(boolean unit) {
        return withUnit(data.volume, unit, Strings.FURNITURE_VOLUME_UNIT);
    }

    public String weightAsStringWithUnit() {
        // Always adds the unit, unlike the other formatters, which take a flag.
        return withUnit(data.weight, true, weightUnit());
    }

    public String maxLoadAsString(boolean unit) {
        return withUnit(data.maxLoad, unit, weightUnit());
    }

    // ----- tags

    @Override
    public TaggableType taggableType() {
        return TaggableType.FURNITURE;
    }

    @Override
    public List<String> tags() {
        return tags;
    }

    // ----- prices

    private static BigDecimal decimal(Double value) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 becomes 0.1 rather than its long
        // binary expansion; a null price stays null instead of becoming zero.
        return value == null ? null : BigDecimal.valueOf(value);
    }

    /**
     * @return Whether the server shows the furniture's price (and prices are enabled in the app)
     */
    public boolean displayPrice() {
        return data.displayPrice;
    }

    @Override
    public BigDecimal price() {
        return decimal(data.price);
    }

    @Override
    public BigDecimal ecotax() {
        return decimal(data.ecotax);
    }

    @Override
    public BigDecimal ecomobilier() {
        return decimal(data.ecomobilier);
    }

    @Override
    public BigDecimal costPrice() {
        return decimal(data.costPrice);
    }

    @Override
    public BigDecimal startingPrice() {
        return decimal(data.startingPrice);
    }

    @Override
    public BigDecimal startingEcotax() {
        return decimal(data.startingEcotax);
    }

    @Override
    public BigDecimal startingEcomobilier() {
        return decimal(data.startingEcomobilier);
    }

    @Override
    public BigDecimal startingPromoPrice() {
        return decimal(data.startingPromoPrice);
    }

    @Override
    public String ecomobilierCode() {
        return data.ecomobilierCode;
    }

    public BigDecimal vat() {
        return decimal(data.vat);
    }

    /**
     * The prices are converted by the furniture's catalog; without one, block gets them as stored.
     */
    @Override
    public <T> T withPriceDisplayMode(TaxMode taxMode, PriceDisplayMode ecotaxMode, PriceDisplayMode ecomobilierMode,
                                      BigDecimal coefficient, BigDecimal vat, Function1<? super Priceable, ? extends T> block) {
        // Without catalog the tax mode, display modes, coefficient and vat arguments are all
        // ignored and block sees this furniture's stored prices.
        if (data.catalog == null) {
            return block.invoke(this);
        }
        // The catalog gets both the furniture's own vat rate and the caller's vat, and block
        // receives what it returns instead of this furniture.
        return block.invoke(data.catalog.displayedPrices(this, vat(), taxMode, ecotaxMode, ecomobilierMode, coefficient, vat));
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so two instances read from different rows holding the same id are
        // equal, whatever their catalog or variant.
        return o instanceof Furniture && ((Furniture) o).data.id == data.id;
    }

    @Override
    public int hashCode() {
        // Hashes the same id equals compares, keeping hash-based sets and maps consistent.
        return Long.hashCode(data.id);
    }

    @Override
    public String toString() {
        return "Furniture{id=" + data.id + ", reference=" + data.reference + "}";
    }
}
