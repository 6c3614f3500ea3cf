package com.talrerel.quadenix.android.runtimeObjects.navigation.catalog

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.datalayer.DataLayerRegistry
import app.selection.CatalogItemSelection
import app.ui.FlavorStrings
import com.talrerel.quadenix.android.casabianca.R
import errors.OpeningException
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.Company
import com.talrerel.quadenix.core.model.objects.server.FCollection
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.ParametricConfiguration
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable

/**
 * One step of the catalog navigation: what it lists (the catalogs, a catalog's categories, a
 * category's children, a collection, search results, the bookmarks, a parametric step), where, and
 * what is done with the furniture chosen in it. Items travel in fragment arguments.
 */
class CatalogItem @JvmOverloads constructor(
    catalogItemType: Kind,
    @JvmField var catalog: Catalog? = null,
    @Transient @JvmField var company: Company? = null,
    @JvmField var category: Category? = null,
    @JvmField var collection: FCollection? = null,
    @JvmField var configurationPair: ConfigurationPair? = null,
    @JvmField var furniture: Furniture? = null,
    @JvmField var mode: Mode = Mode.CLASSIC,
    @JvmField var endAction: EndAction? = null,
    @JvmField var title: String? = null,
) : CatalogItemSelection.Item, Parcelable {

    enum class Kind {
        CATALOGS,
        CATALOGS_FOR_SEARCH,
        SPRINGBOARD,
        DIRECT_CHILDREN,
        ALL_CHILDREN,
        COLLECTION,
        COLLECTION_FOR_REPLACEMENT,
        SEARCH_RESULTS,
        BOOKMARKS,
        FURNITURE,
        PARAMETRIC_DIMENSIONS,
        PARAMETRIC_DIMENSIONS_OPTISSIME,
        PARAMETRIC_ITEM_COUNT,
        PARAMETRIC_ITEM_COUNT_OPTISSIME;

        /** The parametric steps, which ask for dimensions or counts rather than list items. */
        val isParametricDisplay: Boolean
            get() = this == PARAMETRIC_DIMENSIONS || this == PARAMETRIC_DIMENSIONS_OPTISSIME ||
                this == PARAMETRIC_ITEM_COUNT || this == PARAMETRIC_ITEM_COUNT_OPTISSIME
    }

    /** The first position shown when the listing was left, restored once when it shows again. */
    @Transient var savedScrollPosition: Int? = null

    /** The names some callers give the kinds. */
    typealias Type = Kind
    typealias CatalogItemType = Kind

    /** What the listed elements are. */
    enum class Content { CATALOGS, MAIN_CATEGORIES, CATEGORIES, FURNITURES }

    /**
     * Where the navigation was opened from. One type with [Action] and [EndAction]: the callers pass
     * a mode or an action where the configuration's opening reads an end action.
     */
    interface Mode : Serializable {
        companion object {
            @JvmField val CLASSIC: Mode = EndAction.CLASSIC
            @JvmField val VISUALIZE: Mode = EndAction.VISUALIZE
            @JvmField val HOME_SHORTCUT: Mode = EndAction.HOME_SHORTCUT
        }
    }

    /** Where an item opened by id comes from. */
    enum class Source { INTERNAL, EXTERNAL }

    /** What is done with a chosen furniture. */
    interface Action : Serializable {
        companion object {
            @JvmField val VISUALIZE: Action = EndAction.VISUALIZE
            @JvmField val ADD_TO_CART: Action = EndAction.ADD_TO_CART
        }
    }

    /** What the last parametric step does, and the values of [Mode] and [Action]. */
    enum class EndAction : Mode, Action { VISUALIZE, ADD_TO_CART, DISPLAY_CATEGORY, CLASSIC, HOME_SHORTCUT }

    /**
     * A furniture and, once loaded or chosen, its configuration.
     */
    class ConfigurationPair(@JvmField var furnitureId: Long) : Serializable {
        @JvmField var configuration: Configuration? = null

        /** The id the datasheet loads its configuration by: the furniture's. */
        val id: Long get() = furnitureId
    }

    @JvmField var kind: Kind = catalogItemType

    /** The position selected in the listing. */
    @JvmField var index: Int = 0

    val type: Kind get() = kind

    val content: Content
        get() = when {
            kind == Kind.CATALOGS || kind == Kind.CATALOGS_FOR_SEARCH -> Content.CATALOGS
            category == null && collection == null && kind != Kind.SEARCH_RESULTS && kind != Kind.BOOKMARKS ->
                Content.MAIN_CATEGORIES
            // Search results list furnitures, whatever the item they were searched from lists.
            category != null && !category!!.hasFurnitures() && kind != Kind.SEARCH_RESULTS -> Content.CATEGORIES
            else -> Content.FURNITURES
        }

    val parametricConfiguration: ParametricConfiguration?
        get() = catalog?.parametricConfiguration()

    fun configuration(): Configuration? = configurationPair?.configuration

    /** The element this item is about: its configuration, else its furniture, else its category. */
    fun catalogItem(): Any? = configuration() ?: furniture ?: category

    /** The configuration a replacement listing replaces, for that kind only. */
    fun replacedConfiguration(): Configuration? =
        if (kind == Kind.COLLECTION_FOR_REPLACEMENT) configuration() else null

    override fun describeContents(): Int = 0

    /** Parcelled through its serialized form, so it reads back the same from either. */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    fun copy(newKind: Kind = kind): CatalogItem =
        CatalogItem(newKind, catalog, company, category, collection, configurationPair, furniture, mode, endAction, title)
            .also { it.index = index }

    /**
     * Builds the items; the companion is one, reachable from Java as [factory].
     */
    open class Factory {
        /** The list of the catalogs. */
        fun createRoot(): CatalogItem = CatalogItem(Kind.CATALOGS)

        fun forCatalog(catalog: Catalog?, company: Company?, forSearch: Boolean): CatalogItem =
            CatalogItem(if (forSearch) Kind.CATALOGS_FOR_SEARCH else Kind.SPRINGBOARD, catalog, company)

        fun forCategory(context: Context, parent: CatalogItem?, category: Category, mode: Mode): CatalogItem =
            CatalogItem(
                Kind.DIRECT_CHILDREN, category.catalog() ?: parent?.catalog, parent?.company, category,
                configurationPair = parent?.configurationPair, mode = mode, endAction = parent?.endAction,
            )

        fun fromFurniture(furniture: Furniture, title: String?): CatalogItem =
            CatalogItem(Kind.FURNITURE, furniture.catalog(), configurationPair = ConfigurationPair(furniture.id()), furniture = furniture, title = title)

        fun forFurniture(furniture: Furniture, configuration: Configuration?): CatalogItem =
            CatalogItem(
                Kind.FURNITURE, furniture.catalog(), furniture = furniture,
                configurationPair = ConfigurationPair(furniture.id()).apply { this.configuration = configuration },
            )

        fun fromBookmark(furniture: Furniture): CatalogItem = fromFurniture(furniture, null)

        /** The navigation that ends on the given configuration, with the given end action. */
        fun forConfiguration(catalog: Catalog, company: Company?, configuration: Configuration, endAction: EndAction?): CatalogItem =
            CatalogItem(
                Kind.PARAMETRIC_DIMENSIONS, catalog, company,
                configurationPair = ConfigurationPair(configuration.furniture().id()).apply { this.configuration = configuration },
                endAction = endAction,
            )

        fun forParametric(catalog: Catalog?, company: Company?, configuration: Configuration, action: Action): CatalogItem =
            CatalogItem(
                Kind.PARAMETRIC_DIMENSIONS, catalog, company,
                configurationPair = ConfigurationPair(configuration.furniture().id()).apply { this.configuration = configuration },
                endAction = action as EndAction,
            )

        fun fromItem(item: CatalogItem): CatalogItem = item.copy()

        fun withKind(item: CatalogItem, kind: Kind): CatalogItem = item.copy(kind)

        /** The next step from the given item, listing the given kind. */
        fun itemsFor(origin: CatalogItem, kind: Kind): CatalogItem = origin.copy(kind)

        /** The navigation opened on all the furnitures of the current catalog. */
        fun productListRoot(): ArrayList<CatalogItem> =
            arrayListOf(CatalogItem(Kind.ALL_CHILDREN, DataLayerRegistry.getInstance().getCurrentCatalog(false)))

        /** The navigation opened on the catalogs, or on the current catalog when it is the only one. */
        fun catalogsRoot(context: Context): ArrayList<CatalogItem> =
            if (isDisplayedAsCatalogs(context)) {
                arrayListOf(createRoot())
            } else {
                arrayListOf(forCatalog(DataLayerRegistry.getInstance().getCurrentCatalog(false), null, false))
            }

        /** The listing of the category given by the single, once it is there. */
        fun loadItem(context: Context, category: Single<Category>, mode: Mode): Single<CatalogItem> =
            category.map { forCategory(context, null, it, mode) }

        /** The listing of the category of this id, read off the main thread; an unknown id fails as a wrong link. */
        fun loadById(context: Context, categoryId: Long, mode: Mode): Single<CatalogItem> {
            val wrongLink = FlavorStrings.getFlavorString(context, R.string.error_wrong_link)
            return loadItem(context, Single.fromCallable {
                DataLayerRegistry.categories.findById(categoryId)
                    ?: throw OpeningException(wrongLink, IllegalArgumentException("Category id not found $categoryId"), 1)
            }.subscribeOn(Schedulers.io()), mode).observeOn(AndroidSchedulers.mainThread())
        }

        /** The listing of the category of this id, opened from outside the catalog (a link) or from it. */
        fun load(context: Context, categoryId: Long, source: Source): Single<CatalogItem> =
            loadById(context, categoryId, if (source == Source.EXTERNAL) Mode.HOME_SHORTCUT else Mode.CLASSIC)

        /** The catalogs are listed first when there are several. */
        fun isDisplayedAsCatalogs(context: Context): Boolean = DataLayerRegistry.catalogs.list().size > 1
    }

    companion object : Factory() {
        @JvmField
        val factory: Factory = this

        @JvmField
        val CREATOR = object : Parcelable.Creator<CatalogItem> {
            override fun createFromParcel(source: Parcel): CatalogItem = source.readSerializable() as CatalogItem
            override fun newArray(size: Int): Array<CatalogItem?> = arrayOfNulls(size)
        }

        private const val serialVersionUID = 1L
    }
}
