/*
 * Holds one catalogs row and turns its raw columns into the values the app uses: photo styles that
 * fall back through a chain of parents, dimension names and a currency that fall back to app
 * texts, home-screen category bindings, and the prices an item must show. fromCursor fills a
 * CatalogTempData column by column and hands it to the constructor. The constructor parses the
 * visualization mode and the description tabs once. The other getters read the kept row on each
 * call. photo and symbolsFont are not row columns; they start null and are set afterwards through
 * their setters. displayedPrices passes each amount through convert, scale, include and round, in
 * that order.
 */
package com.talrerel.quadenix.core.model.objects.server;

import app.datalayer.Cursor2;
import app.photo.PhotoStyle;

import com.talrerel.quadenix.core.model.application.Model;
import com.talrerel.quadenix.core.model.enums.SortingOrder;
import com.talrerel.quadenix.core.model.enums.application.Strings;
import com.talrerel.quadenix.core.model.enums.catalog.MeasurementSystem;
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d;
import com.talrerel.quadenix.core.model.enums.furniture.FurnitureDescTabs;
import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.quadenix.core.model.enums.prices.TaxMode;
import com.talrerel.quadenix.core.model.interfaces.Priceable;
import com.talrerel.quadenix.core.model.objects.runtime.price.PriceValues;

import com.talrerel.quadenix.core.model.objects.runtime.TranslationChoice;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A catalog (catalogs table): its furnitures' categories, how its photos are shown, how its
 * prices are stored and shown, the orders of its items and the fields of its search.
 */
public class Catalog implements Serializable {
    /**
     * VAT rate, in percent, of a catalog and item that give none.
     */
    public static final BigDecimal DEFAULT_VAT = new BigDecimal("20");

    /**
     * Divisor that turns a percent rate into a fraction in convert, so 20 becomes 0.2.
     */
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    /**
     * The columns of a catalogs row.
     */
    public static class CatalogTempData implements Serializable {
        public long id;
        public String name;
        public String shortName;
        public String description;
        public String furnitureDescriptionTabs;
        public String visualizationMode;
        public Integer companyId;
        public String catalogPhotoStyle;
        public String photoStyle;
        public String accessoriesPhotoStyle;
        public String accessoryCategoriesPhotoStyle;
        public String shadesPhotoStyle;
        public String shadeCategoriesPhotoStyle;
        /**
         * The catalog's own names for the three dimensions; a null or empty value makes the
         * dimension getters use the app's default text instead.
         */
        public String x;
        public String y;
        public String z;
        public String currency;
        public Long primaryCategory;
        public Long secondaryCategory;
        public boolean datasheet;
        public boolean extendedCells;
        public BigDecimal priceCoefficient;
        /**
         * Five slots each, read in index order by fromCursor; optionString and optionNumber map
         * indices 1 to 5 onto slots 0 to 4.
         */
        public String[] optionStrings = new String[5];
        public String[] optionNumbers = new String[5];
        public BigDecimal parametricDepthDefault;
        public BigDecimal parametricDepthMax;
        public BigDecimal parametricDepthMin;
        public BigDecimal parametricHeightDefault;
        public BigDecimal parametricHeightMax;
        public BigDecimal parametricHeightMin;
        public BigDecimal parametricWidthDefault;
        public BigDecimal parametricWidthMax;
        public BigDecimal parametricWidthMin;
        public BigDecimal parametricDoorMaxWidth;
        public BigDecimal parametricDoorMinWidth;
        /**
         * Created with the row so fromCursor fills its fields in place, and a hand-built row still
         * has every order set to DEFAULT.
         */
        public Sorting sorting = new Sorting();
        public SearchConfiguration searchConfiguration = new SearchConfiguration();
        public String measurementSystem;
        public String languagePreferred;
        public String languageFallback;
        public String cartUrl;
        public String priceDisplayMode;
        public String priceMode;
        public String ecotaxMode;
        public String ecomobilierMode;
        /**
         * Starts true, and fromCursor keeps it true when the column is null; only an explicit
         * false clears it.
         */
        public boolean isEcotaxIncludedInPrice = true;
        public boolean isEcomobilierIncludedInPrice = true;
        /**
         * May stay null; displayedPrices then uses the item's rate or DEFAULT_VAT.
         */
        public BigDecimal vat;
    }

    /**
     * The orders of the catalog's items.
     */
    public static class Sorting implements Serializable {
        public SortingOrder accessories = SortingOrder.DEFAULT;
        public SortingOrder accessoryCategories = SortingOrder.DEFAULT;
        public SortingOrder locations = SortingOrder.DEFAULT;
        public SortingOrder assemblyThemes = SortingOrder.DEFAULT;
        public SortingOrder captures = SortingOrder.DEFAULT;
        public SortingOrder categories = SortingOrder.DEFAULT;
        public SortingOrder dressingThemes = SortingOrder.DEFAULT;
        public SortingOrder furnitures = SortingOrder.DEFAULT;
        public SortingOrder furnitureVariants = SortingOrder.DEFAULT;
        public SortingOrder shades = SortingOrder.DEFAULT;
        public SortingOrder shadeCategories = SortingOrder.DEFAULT;
        public SortingOrder tags = SortingOrder.DEFAULT;
        public SortingOrder videos = SortingOrder.DEFAULT;
        public SortingOrder zones = SortingOrder.DEFAULT;
    }

    /**
     * A field of the catalog's furniture search.
     */
    public static class SearchItem implements Serializable {
        public boolean enabled;
        public String name;
        /**
         * App text key used when the catalog gives no name; null for the name, collection and
         * provider fields, which then have no default text.
         */
        private final Strings defaultName;

        public SearchItem(Strings defaultName) {
            this.defaultName = defaultName;
        }

        /**
         * @return The name the catalog gives the field, "" when none
         */
        public String name() {
            // Unlike searchName, this never falls back to the default text, and an empty stored
            // name also comes back as "".
            return name == null ? "" : name;
        }

        /**
         * @param withDefault Whether to fall back to the app's default name for the field
         * @return The name shown in the search, "" when there is none
         */
        public String searchName(boolean withDefault) {
            // An empty catalog name counts as none, so it falls through to the default.
            if (name != null && !name.isEmpty()) {
                return name;
            }
            // The isInitialized check means that without a model the result is "" even when a
            // default key exists; dimensionName and safeCurrency call Model.instance() without
            // this check.
            if (withDefault && defaultName != null && Model.isInitialized()) {
                return Model.instance().text(defaultName);
            }
            return "";
        }
    }

    /**
     * The fields of the catalog's furniture search.
     */
    public static class SearchConfiguration implements Serializable {
        /**
         * One fixed item per search field; fromCursor fills them in the order x, y, z, name,
         * reference, collection, provider, two columns each.
         */
        public final SearchItem xItem = new SearchItem(Strings.CATALOG_DEFAULT_DIMENSION_X);
        public final SearchItem yItem = new SearchItem(Strings.CATALOG_DEFAULT_DIMENSION_Y);
        public final SearchItem zItem = new SearchItem(Strings.CATALOG_DEFAULT_DIMENSION_Z);
        public final SearchItem nameItem = new SearchItem(null);
        public final SearchItem referenceItem = new SearchItem(Strings.RECAP_REFERENCE);
        public final SearchItem collectionItem = new SearchItem(null);
        public final SearchItem providerItem = new SearchItem(null);
    }

    /**
     * The raw row, kept whole; most getters read and parse its columns on each call.
     */
    private final CatalogTempData data;
    /**
     * Parsed once here, unlike priceMode, measurementSystem and the other enum columns, which are
     * parsed on every call.
     */
    private final Mode3d visualizationMode;
    private final List<FurnitureDescTabs.ServerTabs> furnitureDescriptionTabs;
    private Photo photo;
    private Document symbolsFont;

    public Catalog(CatalogTempData data) {
        this.data = data;
        // A null or empty column means the catalog defers to its company's mode; any other value
        // goes through safeFromValue.
        this.visualizationMode = data.visualizationMode == null || data.visualizationMode.isEmpty()
            ? Mode3d.USE_COMPANY_VALUE : Mode3d.safeFromValue(data.visualizationMode);
        List<FurnitureDescTabs.ServerTabs> tabs = new ArrayList<>();
        if (data.furnitureDescriptionTabs != null) {
            // Example: "a, ,b" splits into "a", " " and "b"; the blank piece is skipped and the
            // others are trimmed before lookup, giving two tabs in their stored order.
            for (String tab : data.furnitureDescriptionTabs.split(",")) {
                if (!tab.trim().isEmpty()) {
                    tabs.add(FurnitureDescTabs.ServerTabs.fromValue(tab.trim()));
                }
            }
        }
        // Wrapped unmodifiable so the getter's copy is the only list callers can change.
        this.furnitureDescriptionTabs = Collections.unmodifiableList(tabs);
    }

    /**
     * Reads a catalog from a row of the catalogs table, its columns in the order of the table.
     */
    public static Catalog fromCursor(Cursor2 cursor) {
        // Each read advances i by one, so the reads must follow the table's column order exactly;
        // adding or removing a column means shifting every later read.
        CatalogTempData data = new CatalogTempData();
        int i = 0;
        data.id = cursor.getLong(i++);
        data.name = cursor.getNullableString(i++);
        data.shortName = cursor.getNullableString(i++);
        data.description = cursor.getNullableString(i++);
        data.furnitureDescriptionTabs = cursor.getNullableString(i++);
        data.visualizationMode = cursor.getNullableString(i++);
        data.companyId = cursor.getIntOrNull(i++);
        data.catalogPhotoStyle = cursor.getNullableString(i++);
        data.photoStyle = cursor.getNullableString(i++);
        data.accessoriesPhotoStyle = cursor.getNullableString(i++);
        data.accessoryCategoriesPhotoStyle = cursor.getNullableString(i++);
        data.shadesPhotoStyle = cursor.getNullableString(i++);
        data.shadeCategoriesPhotoStyle = cursor.getNullableString(i++);
        data.x = cursor.getNullableString(i++);
        data.y = cursor.getNullableString(i++);
        data.z = cursor.getNullableString(i++);
        data.currency = cursor.getNullableString(i++);
        data.primaryCategory = cursor.getNullableLong(i++);
        data.secondaryCategory = cursor.getNullableLong(i++);
        data.datasheet = cursor.getBoolean(i++);
        data.extendedCells = cursor.getBoolean(i++);
        data.priceCoefficient = cursor.getBigDecimal(i++);
        // Ten columns in all: the five option strings come first, then the five option numbers.
        for (int k = 0; k < 5; k++) {
            data.optionStrings[k] = cursor.getNullableString(i++);
        }
        for (int k = 0; k < 5; k++) {
            data.optionNumbers[k] = cursor.getNullableString(i++);
        }
        data.parametricDepthDefault = cursor.getBigDecimal(i++);
        data.parametricDepthMax = cursor.getBigDecimal(i++);
        data.parametricDepthMin = cursor.getBigDecimal(i++);
        data.parametricHeightDefault = cursor.getBigDecimal(i++);
        data.parametricHeightMax = cursor.getBigDecimal(i++);
        data.parametricHeightMin = cursor.getBigDecimal(i++);
        data.parametricWidthDefault = cursor.getBigDecimal(i++);
        data.parametricWidthMax = cursor.getBigDecimal(i++);
        data.parametricWidthMin = cursor.getBigDecimal(i++);
        data.parametricDoorMaxWidth = cursor.getBigDecimal(i++);
        data.parametricDoorMinWidth = cursor.getBigDecimal(i++);
        // Fills the Sorting object the row already holds rather than making a new one; an unparsed
        // value is left to safeFromValue.
        Sorting sorting = data.sorting;
        sorting.accessories = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        sorting.accessoryCategories = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        sorting.locations = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        sorting.assemblyThemes = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        sorting.captures = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        sorting.categories = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        sorting.dressingThemes = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        sorting.furnitures = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        sorting.furnitureVariants = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        sorting.shades = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        sorting.shadeCategories = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        sorting.tags = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        sorting.videos = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        sorting.zones = SortingOrder.safeFromValue(cursor.getNullableString(i++));
        SearchConfiguration search = data.searchConfiguration;
        // Each field takes two columns, enabled then name, in this array's order, so the seven
        // fields use fourteen columns.
        for (SearchItem item : new SearchItem[] {search.xItem, search.yItem, search.zItem, search.nameItem,
            search.referenceItem, search.collectionItem, search.providerItem}) {
            item.enabled = cursor.getBoolean(i++);
            item.name = cursor.getNullableString(i++);
        }
        data.measurementSystem = cursor.getNullableString(i++);
        data.languagePreferred = cursor.getNullableString(i++);
        data.languageFallback = cursor.getNullableString(i++);
        data.cartUrl = cursor.getNullableString(i++);
        data.priceDisplayMode = cursor.getNullableString(i++);
        data.priceMode = cursor.getNullableString(i++);
        data.ecotaxMode = cursor.getNullableString(i++);
        data.ecomobilierMode = cursor.getNullableString(i++);
        // A null column counts as included: only an explicit false makes the stored prices exclude
        // the fee.
        Boolean ecotaxIncluded = cursor.getNullableBoolean(i++);
        data.isEcotaxIncludedInPrice = ecotaxIncluded == null || ecotaxIncluded;
        Boolean ecomobilierIncluded = cursor.getNullableBoolean(i++);
        data.isEcomobilierIncludedInPrice = ecomobilierIncluded == null || ecomobilierIncluded;
        // Last column, so i is read without being incremented.
        data.vat = cursor.getBigDecimal(i);
        return new Catalog(data);
    }

    // ----- identity

    public long id() {
        return data.id;
    }

    /**
     * Returns the same value as id().
     */
    public long getId() {
        return data.id;
    }

    public String getName() {
        return data.name;
    }

    public String getShortName() {
        return data.shortName;
    }

    public String description() {
        return data.description;
    }

    public Integer companyId() {
        return data.companyId;
    }

    /**
     * @return The catalog's mode; USE_COMPANY_VALUE when it defers to its company
     */
    public Mode3d getVisualizationMode() {
        return visualizationMode;
    }

    /** A copy: the datasheet puts the album first in the list it gets. */
    public List<FurnitureDescTabs.ServerTabs> getFurnitureDescriptionTabs() {
        return new ArrayList<>(furnitureDescriptionTabs);
    }

    public boolean hasDatasheet() {
        return data.datasheet;
    }

    public boolean hasExtendedCells() {
        return data.extendedCells;
    }

    // ----- categories shown on the home screen

    public boolean hasPrimaryBinding() {
        // A null, zero or negative id all mean no binding.
        return data.primaryCategory != null && data.primaryCategory > 0;
    }

    /**
     * @return The id of the category the home screen shows first
     */
    public long primaryBinding() {
        // Returns -1 only for null; 0 or a negative id passes through unchanged, so callers should
        // check hasPrimaryBinding first.
        return data.primaryCategory == null ? -1L : data.primaryCategory;
    }

    public boolean hasSecondaryBinding() {
        // Same rule as hasPrimaryBinding: null or a non-positive id means no binding.
        return data.secondaryCategory != null && data.secondaryCategory > 0;
    }

    public long secondaryBinding() {
        return data.secondaryCategory == null ? -1L : data.secondaryCategory;
    }

    // ----- photos

    public Photo photo() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        // Set after construction; photo() returns null until then.
        this.photo = photo;
    }

    /**
     * @return The font document whose characters are the datasheets' symbols, or null
     */
    public Document symbolsFont() {
        return symbolsFont;
    }

    public void setSymbolsFont(Document symbolsFont) {
        this.symbolsFont = symbolsFont;
    }

    /**
     * Resolves one level of inheritance: PARENT_POLICY takes the parent's already resolved style,
     * and any other parsed value is used as is. The parent is evaluated before the check on each
     * call, so a getter resolves its whole chain every time. Example: with the shade categories,
     * shades and catalog columns all parsing to PARENT_POLICY, shadeCategoriesPhotoStyle() walks
     * shades, then photoStyle, and yields FIT_CENTER.
     */
    private static PhotoStyle style(String value, PhotoStyle parent) {
        PhotoStyle style = PhotoStyle.safeFromValue(value);
        return style == PhotoStyle.PARENT_POLICY ? parent : style;
    }

    public PhotoStyle catalogThumbnailPhotoStyle() {
        // Falls straight to FIT_CENTER; it does not inherit from photoStyle.
        return style(data.catalogPhotoStyle, PhotoStyle.FIT_CENTER);
    }

    public PhotoStyle photoStyle() {
        return style(data.photoStyle, PhotoStyle.FIT_CENTER);
    }

    /**
     * @return The style of the categories' photos that give none: the catalog's
     */
    public PhotoStyle categoryPhotoStyle() {
        // Categories have no column of their own here; Category keeps null for PARENT_POLICY so
        // callers land on this value.
        return photoStyle();
    }

    public PhotoStyle accessoriesPhotoStyle() {
        return style(data.accessoriesPhotoStyle, photoStyle());
    }

    public PhotoStyle accessoryCategoriesPhotoStyle() {
        // Falls back to the accessories style, which itself may fall back to the catalog's and
        // then to FIT_CENTER.
        return style(data.accessoryCategoriesPhotoStyle, accessoriesPhotoStyle());
    }

    public PhotoStyle shadesPhotoStyle() {
        return style(data.shadesPhotoStyle, photoStyle());
    }

    public PhotoStyle shadeCategoriesPhotoStyle() {
        // Falls back to the shades style, which may fall back to the catalog's and then to
        // FIT_CENTER.
        return style(data.shadeCategoriesPhotoStyle, shadesPhotoStyle());
    }

    // ----- dimensions

    public MeasurementSystem measurementSystem() {
        // Null or empty means METRIC; any other value goes through safeFromValue.
        if (data.measurementSystem == null || data.measurementSystem.isEmpty()) {
            return MeasurementSystem.METRIC;
        }
        return MeasurementSystem.safeFromValue(data.measurementSystem);
    }

    /**
     * An empty catalog name counts as none; the default text comes from Model.instance() without
     * an isInitialized check.
     */
    private static String dimensionName(String name, Strings defaultName) {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return Model.instance().text(defaultName);
    }

    /**
     * @return The catalog's name of the width, else the app's
     */
    public String xDimensionName() {
        return dimensionName(data.x, Strings.CATALOG_DEFAULT_DIMENSION_X);
    }

    public String yDimensionName() {
        return dimensionName(data.y, Strings.CATALOG_DEFAULT_DIMENSION_Y);
    }

    public String zDimensionName() {
        return dimensionName(data.z, Strings.CATALOG_DEFAULT_DIMENSION_Z);
    }

    public ParametricConfiguration parametricConfiguration() {
        // Built anew on each call from the raw columns. The constructor takes default, min, max
        // for each axis and door min before door max, while the row lists max before min, so
        // arguments must be passed by name rather than row order.
        return new ParametricConfiguration(data.parametricDepthDefault, data.parametricDepthMin, data.parametricDepthMax,
            data.parametricHeightDefault, data.parametricHeightMin, data.parametricHeightMax,
            data.parametricWidthDefault, data.parametricWidthMin, data.parametricWidthMax,
            data.parametricDoorMinWidth, data.parametricDoorMaxWidth);
    }

    // ----- orders, search, options

    public Sorting sorting() {
        // Returns the row's own object, not a copy, so changes made through it show in this
        // catalog.
        return data.sorting;
    }

    public SearchConfiguration searchConfiguration() {
        return data.searchConfiguration;
    }

    /**
     * @param index 1 to 5
     */
    public String optionString(int index) {
        // Indices outside 1 to 5 throw ArrayIndexOutOfBoundsException; a slot whose column was
        // null returns null.
        return data.optionStrings[index - 1];
    }

    /**
     * @param index 1 to 5
     */
    public String optionNumber(int index) {
        return data.optionNumbers[index - 1];
    }

    public String languagePreferred() {
        return data.languagePreferred;
    }

    public String languageFallback() {
        return data.languageFallback;
    }

    /**
     * @return The languages the catalog's texts are read in, as stored with the catalog
     */
    public TranslationChoice getTranslationChoice() {
        // A new object on each call, built from the raw columns, either of which may be null.
        return new TranslationChoice(data.languagePreferred, data.languageFallback);
    }

    public String cartUrl() {
        return data.cartUrl;
    }

    // ----- prices

    /**
     * @return The catalog's currency, else the app's default currency
     */
    public String safeCurrency() {
        // An empty currency counts as none, like a null one.
        if (data.currency != null && !data.currency.isEmpty()) {
            return data.currency;
        }
        return Model.instance().text(Strings.CURRENCY_DEFAULT);
    }

    /**
     * @return The coefficient the catalog's prices are multiplied by, 1 when it gives none
     */
    public BigDecimal priceCoefficient() {
        // Example: a null column gives 1, so the prices are unchanged by scale.
        return data.priceCoefficient == null ? BigDecimal.ONE : data.priceCoefficient;
    }

    /**
     * @return Whether the prices are shown with or without taxes
     */
    public TaxMode priceDisplayMode() {
        // Parsed from the column on each call; no default is applied here.
        return TaxMode.fromValue(data.priceDisplayMode);
    }

    /**
     * @return Whether the prices are stored with or without taxes
     */
    public TaxMode priceMode() {
        return TaxMode.fromValue(data.priceMode);
    }

    public TaxMode ecotaxMode() {
        return TaxMode.fromValue(data.ecotaxMode);
    }

    public TaxMode ecomobilierMode() {
        return TaxMode.fromValue(data.ecomobilierMode);
    }

    /**
     * @return Whether the stored prices include the eco-tax
     */
    public boolean isEcotaxIncludedInPrice() {
        return data.isEcotaxIncludedInPrice;
    }

    /**
     * @return Whether the stored prices include the eco-furniture fee
     */
    public boolean isEcomobilierIncludedInPrice() {
        return data.isEcomobilierIncludedInPrice;
    }

    /**
     * @return The catalog's VAT rate in percent, or null
     */
    public BigDecimal vat() {
        return data.vat;
    }

    /**
     * The prices of an item of the catalog as they must be shown.
     *
     * Stored prices are converted to the wanted tax mode with the VAT rate (the given one, else the
     * item's, else the catalog's, else 20%); prices are multiplied by the coefficient (the given
     * one, else the catalog's); the eco-tax and eco-furniture fee are then added into the price or
     * taken out of it as the display modes ask. Amounts are rounded to the cent.
     *
     * @param stored The item's prices as stored
     * @param itemVat The item's VAT rate in percent, or null
     */
    public Priceable displayedPrices(Priceable stored, BigDecimal itemVat, TaxMode taxMode, PriceDisplayMode ecotaxDisplay,
                                     PriceDisplayMode ecomobilierDisplay, BigDecimal coefficient, BigDecimal vat) {
        // Rate precedence: the vat argument, then itemVat, then the catalog's column, then
        // DEFAULT_VAT; with all three null, the rate is 20.
        BigDecimal rate = vat != null ? vat : itemVat != null ? itemVat : data.vat != null ? data.vat : DEFAULT_VAT;
        // The coefficient argument wins over the catalog's, which itself defaults to 1.
        BigDecimal factor = coefficient != null ? coefficient : priceCoefficient();
        // The fees are converted with the same rate as the prices but are never multiplied by the
        // coefficient.
        BigDecimal ecotax = convert(stored.ecotax(), ecotaxMode(), taxMode, rate);
        BigDecimal ecomobilier = convert(stored.ecomobilier(), ecomobilierMode(), taxMode, rate);
        BigDecimal startingEcotax = convert(stored.startingEcotax(), ecotaxMode(), taxMode, rate);
        BigDecimal startingEcomobilier = convert(stored.startingEcomobilier(), ecomobilierMode(), taxMode, rate);
        // Trace: stored price 100 without tax, wanted WITH_TAX, rate 20, factor 1.5, ecotax 2
        // already in the wanted mode and stored as included. convert gives 120, scale gives 180,
        // and include leaves 180 when display is INCLUDED or subtracts 2 to give 178 otherwise;
        // the ecomobilier step follows the same rule and round then fixes two decimals.
        BigDecimal price = include(include(scale(convert(stored.price(), priceMode(), taxMode, rate), factor),
            ecotax, isEcotaxIncludedInPrice(), ecotaxDisplay), ecomobilier, isEcomobilierIncludedInPrice(), ecomobilierDisplay);
        BigDecimal startingPrice = include(include(scale(convert(stored.startingPrice(), priceMode(), taxMode, rate), factor),
            startingEcotax, isEcotaxIncludedInPrice(), ecotaxDisplay),
            startingEcomobilier, isEcomobilierIncludedInPrice(), ecomobilierDisplay);
        // The promo starting price uses the starting fees, the same as startingPrice.
        BigDecimal startingPromoPrice = include(include(scale(convert(stored.startingPromoPrice(), priceMode(), taxMode, rate), factor),
            startingEcotax, isEcotaxIncludedInPrice(), ecotaxDisplay),
            startingEcomobilier, isEcomobilierIncludedInPrice(), ecomobilierDisplay);
        // The cost price is converted only: no coefficient and no fee adjustment.
        BigDecimal costPrice = convert(stored.costPrice(), priceMode(), taxMode, rate);
        // Every amount rounds HALF_UP to two decimals, a null amount stays null, and the
        // eco-furniture code passes through as stored.
        return new PriceValues(round(price), round(ecotax), round(ecomobilier), round(costPrice), round(startingPrice),
            round(startingEcotax), round(startingEcomobilier), round(startingPromoPrice), stored.ecomobilierCode());
    }

    /**
     * Null amounts and matching modes come back unchanged. Otherwise the factor is 1 + rate/100 at
     * ten decimals; rate 5.5 gives 1.055, so 100 without tax becomes 105.5 with tax, and 105.5
     * with tax divides back to 100. Any wanted mode other than WITH_TAX divides.
     */
    private static BigDecimal convert(BigDecimal amount, TaxMode stored, TaxMode wanted, BigDecimal rate) {
        if (amount == null || stored == wanted) {
            return amount;
        }
        BigDecimal withTax = BigDecimal.ONE.add(rate.divide(HUNDRED, 10, RoundingMode.HALF_UP));
        return wanted == TaxMode.WITH_TAX ? amount.multiply(withTax) : amount.divide(withTax, 10, RoundingMode.HALF_UP);
    }

    private static BigDecimal scale(BigDecimal amount, BigDecimal factor) {
        // A null amount stays null; the factor must not be null, which displayedPrices ensures
        // through priceCoefficient.
        return amount == null ? null : amount.multiply(factor);
    }

    /**
     * Adds the fee when the display wants it included but the stored price lacks it, subtracts it
     * in the reverse case, and otherwise leaves the price alone. Any display mode other than
     * INCLUDED counts as excluded; a null price or fee returns the price unchanged.
     */
    private static BigDecimal include(BigDecimal price, BigDecimal tax, boolean storedIncluded, PriceDisplayMode display) {
        if (price == null || tax == null) {
            return price;
        }
        boolean wanted = display == PriceDisplayMode.INCLUDED;
        if (storedIncluded == wanted) {
            return price;
        }
        return wanted ? price.add(tax) : price.subtract(tax);
    }

    private static BigDecimal round(BigDecimal amount) {
        return amount == null ? null : amount.setScale(2, RoundingMode.HALF_UP);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash use only the id, so two objects read from the same row are equal
        // whatever their other columns hold.
        return o instanceof Catalog && ((Catalog) o).data.id == data.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(data.id);
    }

    @Override
    public String toString() {
        return "Catalog{id=" + data.id + ", name=" + data.name + "}";
    }
}
