package com.talrerel.quadenix.core.model.objects.runtime;

import com.talrerel.quadenix.core.model.enums.enums_3d.ModelType;
import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.quadenix.core.model.enums.prices.TaxMode;
import com.talrerel.quadenix.core.model.interfaces.Modifiable;
import com.talrerel.quadenix.core.model.interfaces.Priceable;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;
import com.talrerel.quadenix.core.model.objects.runtime.configuration.ConfigurationTargets;
import com.talrerel.quadenix.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.quadenix.core.model.objects.runtime.configuration.ThemeInstance;
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices;
import com.talrerel.quadenix.core.model.objects.runtime.price.PriceField;
import com.talrerel.quadenix.core.model.objects.runtime.price.PriceRule;
import com.talrerel.quadenix.core.model.objects.server.Accessory;
import com.talrerel.quadenix.core.model.objects.server.BasePart;
import com.talrerel.quadenix.core.model.objects.server.Catalog;
import com.talrerel.quadenix.core.model.objects.server.FCollection;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import com.talrerel.quadenix.core.model.objects.server.PredefinedProject;
import com.talrerel.quadenix.core.model.objects.server.Shade;
import com.talrerel.quadenix.core.model.objects.server.Structure;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function1;

/**
 * A furniture as the user configured it: the furniture with its structure, the accessories placed
 * on it and the shades applied to it. Its prices are the sum of its parts' prices, shades being
 * priced by their price rules (see {@link ConfigurationPrices#totalOf}).
 */
public class Configuration implements Priceable, Serializable {
    private static final AtomicLong INSTANCE_IDS = new AtomicLong(0L);

    /**
     * The display state of one 3D instance of the configuration.
     */
    public static class InstanceState implements Serializable {
        private boolean opaque = true;

        public boolean isOpaque() {
            return opaque;
        }

        public void setOpaque(boolean opaque) {
            this.opaque = opaque;
        }
    }

    /** Id in the projects database, -1 while not saved. */
    private long id = -1L;
    /** Id of this configuration in the running app, unique among all configurations. */
    private final long instanceId;
    private Furniture furniture;
    private Catalog catalog;
    private FCollection collection;
    private Structure structure;
    private ParametricInformation parametricInformation;
    private PredefinedProject predefinedProject;
    /** The translation and rotation of the configuration in the scene (a transformation set). */
    private Object transformations;
    private Date creationDate = new Date();
    private final LinkedHashMap<PartInstance, Accessory> accessories = new LinkedHashMap<>();
    private final LinkedHashMap<PartInstance, Shade> shades = new LinkedHashMap<>();
    private final HashMap<Long, InstanceState> instanceStates = new HashMap<>();
    private final ThemeInstance themeInstance = new ThemeInstance();
    private final ThemeInstance assemblyThemeInstance = new ThemeInstance();
    /** Price rules of shades, by shade id. */
    private final HashMap<Long, PriceRule> priceRules = new HashMap<>();
    public final ConfigurationTargets targets = new ConfigurationTargets(this);
    /** Name of the files a configuration is exported to by the configurator scripts, or null. */
    public String exportName;

    /** The furniture whose predefined project this configuration was read from, else null. */
    public Furniture predefinedProjectOrigin;

    public Configuration(Furniture furniture, Catalog catalog, Structure structure, FCollection collection) {
        this(INSTANCE_IDS.incrementAndGet(), furniture, catalog, structure, collection);
    }

    private Configuration(long instanceId, Furniture furniture, Catalog catalog, Structure structure, FCollection collection) {
        this.instanceId = instanceId;
        this.furniture = furniture;
        this.catalog = catalog;
        this.structure = structure;
        this.collection = collection;
    }

    // ----- identity

    public long getId() {
        return id;
    }

    public long id() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long instanceId() {
        return instanceId;
    }

    public InstanceState instanceState(long instanceId) {
        InstanceState state = instanceStates.get(instanceId);
        if (state == null) {
            state = new InstanceState();
            instanceStates.put(instanceId, state);
        }
        return state;
    }

    // ----- content

    public Furniture furniture() {
        return furniture;
    }

    public boolean hasFurniture() {
        return furniture != null;
    }

    public Catalog catalog() {
        return catalog != null ? catalog : (furniture != null ? furniture.catalog() : null);
    }

    public Catalog requireCatalog() {
        Catalog result = catalog();
        if (result == null) {
            throw new IllegalStateException("Configuration " + instanceId + " has no catalog");
        }
        return result;
    }

    public FCollection collection() {
        return collection;
    }

    public boolean hasCollection() {
        return collection != null;
    }

    public Structure structure() {
        return structure;
    }

    public void setStructure(Structure structure) {
        this.structure = structure;
    }

    public String name() {
        return furniture != null ? furniture.name() : null;
    }

    public String reference() {
        return furniture != null ? furniture.reference() : null;
    }

    public String mainPhoto() {
        return furniture != null ? furniture.mainPhoto() : null;
    }

    public boolean canBeDisplayed() {
        return furniture != null && structure != null && furniture.isDisplayable();
    }

    /** Whether the configuration is the room of a 3D room environment. */
    public boolean isRoom() {
        return (furniture != null && furniture.isRoom()) || (structure != null && structure.isRoom());
    }

    /** Whether the configuration can be ordered: its furniture can be put in the cart. */
    public boolean isAvailableForSale() {
        return furniture != null && furniture.canBeAddedToCart();
    }

    /**
     * Whether points of information are shown for this configuration: its furniture has some, or
     * forces their use. A room shows them only when includeRoom is set.
     */
    public boolean isUsingPOIs(boolean includeRoom) {
        return furniture != null && (includeRoom || !isRoom())
                && (furniture.isForcingPOIUsage() || !furniture.pointsOfInformation().isEmpty());
    }

    public boolean isParametric() {
        return parametricInformation != null || (furniture != null && furniture.isParametric());
    }

    public boolean hasParametricInformation() {
        return parametricInformation != null;
    }

    public ParametricInformation parametricInformation() {
        return parametricInformation;
    }

    public void setParametricInformation(ParametricInformation parametricInformation) {
        this.parametricInformation = parametricInformation;
    }

    public PredefinedProject predefinedProject() {
        return predefinedProject;
    }

    public void setPredefinedProject(PredefinedProject predefinedProject) {
        this.predefinedProject = predefinedProject;
    }

    public boolean hasLoadedPredefinedProject() {
        return predefinedProject != null && predefinedProject.loadedProject != null;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Object transformations() {
        return transformations;
    }

    public void setTransformations(Object transformations) {
        this.transformations = transformations;
    }

    public ThemeInstance themeInstance() {
        return themeInstance;
    }

    public ThemeInstance assemblyThemeInstance() {
        return assemblyThemeInstance;
    }

    // ----- parts

    public Map<PartInstance, Accessory> accessories() {
        return accessories;
    }

    public Map<PartInstance, Shade> shades() {
        return shades;
    }

    /**
     * Stores a part shown on the configuration, replacing the part that was on the same instance.
     */
    public void storeDisplayedPart(BasePart<?, ?> part) {
        PartInstance instance = part.relationship();
        part.linkTo(this);
        if (part.partType() == ModelType.accessory) {
            accessories.put(instance, (Accessory) part);
        } else if (part.partType() == ModelType.shade) {
            shades.put(instance, (Shade) part);
        } else {
            throw new IllegalArgumentException("Unsupported part type : " + part.partType());
        }
    }

    /**
     * Makes a copy a new configuration: unsaved, without placement, with no instance state.
     */
    public void clearState() {
        id = -1L;
        transformations = null;
        instanceStates.clear();
    }

    public void clearAccessories() {
        accessories.clear();
    }

    public void clearShades() {
        shades.clear();
    }

    /** Removes every accessory and shade. */
    public void clearConfig() {
        accessories.clear();
        shades.clear();
    }

    /**
     * Removes an accessory and everything placed on it (accessories and shades, at any depth).
     */
    public void cleanAnchorConfiguration(Accessory accessory) {
        PartInstance instance = accessory.relationship();
        accessories.remove(instance);
        long parentId = instance.id();
        List<Accessory> children = accessoriesOnParent(parentId);
        for (Accessory child : children) {
            cleanAnchorConfiguration(child);
        }
        Iterator<PartInstance> shadeInstances = shades.keySet().iterator();
        while (shadeInstances.hasNext()) {
            if (shadeInstances.next().location().parentId == parentId) {
                shadeInstances.remove();
            }
        }
    }

    /** The accessories placed directly on the part with the given instance id (-1 for the structure). */
    public List<Accessory> accessoriesOnParent(long parentId) {
        List<Accessory> result = new ArrayList<>();
        for (Accessory accessory : accessories.values()) {
            if (accessory.relationship().location().parentId == parentId) {
                result.add(accessory);
            }
        }
        return result;
    }

    /** The accessory placed on the given location of the given parent, or null. */
    public Accessory accessoryOnParentAndLocation(long parentId, long locationId) {
        for (Accessory accessory : accessories.values()) {
            PartInstance instance = accessory.relationship();
            if (instance.location().parentId == parentId && instance.compatibility().locationId == locationId) {
                return accessory;
            }
        }
        return null;
    }

    public Accessory accessoryForInstanceId(long instanceId) {
        for (Accessory accessory : accessories.values()) {
            if (accessory.relationship().id() == instanceId) {
                return accessory;
            }
        }
        return null;
    }

    /**
     * The structure for -1, else the accessory with this instance id.
     *
     * @param failIfMissing throw instead of returning null when nothing has this id
     */
    public Modifiable modifiableForInstanceId(long instanceId, boolean failIfMissing) {
        Modifiable result = instanceId == -1L ? structure : accessoryForInstanceId(instanceId);
        if (result == null && failIfMissing) {
            throw new IllegalArgumentException("No modifiable with instance id " + instanceId);
        }
        return result;
    }

    /** The structure, then every accessory: all the parts other parts can be placed on. */
    public List<Modifiable> allModifiables() {
        List<Modifiable> result = new ArrayList<>();
        if (structure != null) {
            result.add(structure);
        }
        result.addAll(accessories.values());
        return result;
    }

    /** Whether the configuration is made of modules (modular accessories). */
    public boolean isModular() {
        for (Accessory accessory : accessories.values()) {
            if (accessory.isModular()) {
                return true;
            }
        }
        return false;
    }

    /** The structure's module first, then one module for each modular accessory. */
    public List<ModuleManager> allModules() {
        List<ModuleManager> result = new ArrayList<>();
        if (structure != null) {
            result.add(new ModuleManager(this, structure));
        }
        for (Accessory accessory : accessories.values()) {
            if (accessory.isModular()) {
                result.add(new ModuleManager(this, accessory));
            }
        }
        return result;
    }

    // ----- prices

    public Map<Long, PriceRule> priceRules() {
        return priceRules;
    }

    /** Sets the price rule of a shade; null removes it. */
    public void setPriceRule(long shadeId, PriceRule rule) {
        if (rule == null) {
            priceRules.remove(shadeId);
        } else {
            priceRules.put(shadeId, rule);
        }
    }

    private BigDecimal total(PriceField field) {
        return ConfigurationPrices.totalOf(this, allModifiables(), true, field);
    }

    @Override
    public BigDecimal price() {
        return total(PriceField.PRICE);
    }

    @Override
    public BigDecimal ecotax() {
        return total(PriceField.ECOTAX);
    }

    @Override
    public BigDecimal ecomobilier() {
        return total(PriceField.ECOMOBILIER);
    }

    @Override
    public BigDecimal costPrice() {
        return total(PriceField.COST_PRICE);
    }

    @Override
    public BigDecimal startingPrice() {
        return total(PriceField.STARTING_PRICE);
    }

    @Override
    public BigDecimal startingEcotax() {
        return total(PriceField.STARTING_ECOTAX);
    }

    @Override
    public BigDecimal startingEcomobilier() {
        return total(PriceField.STARTING_ECOMOBILIER);
    }

    @Override
    public BigDecimal startingPromoPrice() {
        return total(PriceField.STARTING_PROMO_PRICE);
    }

    @Override
    public String ecomobilierCode() {
        return furniture != null ? furniture.ecomobilierCode() : null;
    }

    /**
     * Runs block on the configuration's total prices, each part's prices read in the given display
     * modes.
     */
    @Override
    public <T> T withPriceDisplayMode(TaxMode taxMode, PriceDisplayMode ecotaxMode, PriceDisplayMode ecomobilierMode,
                                      BigDecimal coefficient, BigDecimal vat, Function1<? super Priceable, ? extends T> block) {
        return block.invoke(ConfigurationPrices.displayedTotalOf(this, allModifiables(), true, taxMode, ecotaxMode,
                ecomobilierMode, coefficient, vat));
    }

    /** The total price as shown to the user, or null when there is none to show. */
    public String priceAsString() {
        return ConfigurationPrices.priceAsString(this);
    }

    // ----- copies

    /**
     * A copy of the configuration's state: same instance id, furniture, states and rules, and copies
     * of its parts (same instances), linked to the copy.
     */
    public Configuration copy() {
        Configuration copy = new Configuration(instanceId, furniture, catalog, structure, collection);
        copyTo(copy);
        return copy;
    }

    private void copyTo(Configuration copy) {
        copy.id = id;
        copy.parametricInformation = parametricInformation;
        copy.predefinedProject = predefinedProject;
        copy.transformations = transformations;
        copy.creationDate = creationDate;
        for (Accessory accessory : accessories.values()) {
            copy.storeDisplayedPart(accessory.copy());
        }
        for (Shade shade : shades.values()) {
            copy.storeDisplayedPart(shade.copy());
        }
        for (Map.Entry<Long, InstanceState> entry : instanceStates.entrySet()) {
            copy.instanceState(entry.getKey()).setOpaque(entry.getValue().isOpaque());
        }
        copy.themeInstance.copyIn(themeInstance);
        copy.assemblyThemeInstance.copyIn(assemblyThemeInstance);
        copy.priceRules.putAll(priceRules);
    }

    @Override
    public String toString() {
        return "Configuration{id=" + id + ", instanceId=" + instanceId + ", reference=" + reference() + "}";
    }
}
