package com.talrerel.quadenix.core.model.objects.server;

import com.talrerel.quadenix.core.model.enums.enums_3d.ModelType;
import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.quadenix.core.model.enums.prices.TaxMode;
import com.talrerel.quadenix.core.model.interfaces.Modifiable;
import com.talrerel.quadenix.core.model.interfaces.Priceable;
import com.talrerel.quadenix.core.model.interfaces.Taggable;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * A part put on a configuration: an accessory or a shade. It is read from its row (the temp data,
 * copied) and placed by its relationship (the part instance).
 *
 * @param <P> The part's class
 * @param <D> The part's row class
 */
public abstract class BasePart<P extends BasePart<P, D>, D extends BasePart.PartTempData>
    implements Priceable, Taggable, Serializable {

    /**
     * The columns parts share. A loader may fill one object for every row: the part copies it.
     */
    public static class PartTempData implements Cloneable, Serializable {
        public long id;
        public String name;
        public String reference;
        public String internalReference;
        public String description;
        public Long catalogId;
        public Double price;
        public Double ecotax;
        public Double vat;
        public String ecomobilierCode;
        public Double ecomobilier;
        public Double costPrice;
        public Double startingPrice;
        public Double startingEcotax;
        public Double startingEcomobilier;
        public Double startingPromoPrice;
        public String family;
        public String subFamily;
        public long position;
        public boolean isVisibleInRecap = true;
        public String technicalDescription;
        public String commercialDescription;
        public String productAdvantages;
        public Double weight;
        public PartInstance relationship;

        /**
         * @return A copy the part keeps
         */
        public PartTempData copy() {
            try {
                return (PartTempData) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected final D data;
    private Configuration configuration;
    private BaseTarget parentTarget;
    private Photo photo;
    private final List<Document> models = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected BasePart(D data) {
        this.data = (D) data.copy();
    }

    /**
     * @return A new part of this class from its row
     */
    protected abstract P create(D data);

    public abstract ModelType partType();

    // ----- identity

    @Override
    public long id() {
        return data.id;
    }

    public String name() {
        return data.name;
    }

    public String reference() {
        return data.reference;
    }

    public String internalReference() {
        return data.internalReference;
    }

    public String description() {
        return data.description;
    }

    public String family() {
        return data.family;
    }

    public String subFamily() {
        return data.subFamily;
    }

    public long position() {
        return data.position;
    }

    public Long catalogId() {
        return data.catalogId;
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

    public Double weight() {
        return data.weight;
    }

    public boolean isVisibleInRecap() {
        return data.isVisibleInRecap;
    }

    // ----- place

    /**
     * @return Where the part is put
     */
    public PartInstance relationship() {
        return data.relationship;
    }

    public Configuration configuration() {
        return configuration;
    }

    /**
     * Sets the configuration the part is put on.
     */
    public void linkTo(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * @return The location or zone the part is on: the one set, else the target of its parent part
     *     named by its relationship; null when unknown
     */
    public BaseTarget parentTarget() {
        if (parentTarget != null || configuration == null || data.relationship == null) {
            return parentTarget;
        }
        Modifiable parent = configuration.modifiableForInstanceId(data.relationship.location().parentId, false);
        if (parent == null) {
            return null;
        }
        List<? extends BaseTarget> targets = partType() == ModelType.shade
            ? parent.allTargets(Modifiable.ModifiableType.SHADES)
            : parent.allTargets(Modifiable.ModifiableType.ACCESSORIES);
        for (BaseTarget target : targets) {
            if (target.id() == data.relationship.compatibility().locationId) {
                return target;
            }
        }
        return null;
    }

    public void setParentTarget(BaseTarget parentTarget) {
        this.parentTarget = parentTarget;
    }

    // ----- copies

    /**
     * @return The same part at the same place
     */
    public P copy() {
        return copy(data.relationship);
    }

    /**
     * @return The same part put at another place
     */
    @SuppressWarnings("unchecked")
    public P copy(PartInstance relationship) {
        D copyData = (D) data.copy();
        copyData.relationship = relationship;
        P copy = create(copyData);
        BasePart<P, D> part = copy;
        part.configuration = configuration;
        part.photo = photo;
        part.models.addAll(models);
        part.tags.addAll(tags);
        return copy;
    }

    // ----- documents

    public Photo photo() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * @return The part's 3D files
     */
    public List<Document> models() {
        return models;
    }

    /**
     * @return The part's files of the given type ("model", "anchor"...)
     */
    public List<Document> models(String fileType) {
        List<Document> result = new ArrayList<>();
        for (Document model : models) {
            if (fileType.equals(model.fileType())) {
                result.add(model);
            }
        }
        return result;
    }

    /**
     * @return The choices this part stands for in a quote: its reference, or none
     */
    public List<String> getConfigChoices() {
        return reference() == null ? new ArrayList<>() : java.util.Collections.singletonList(reference());
    }

    // ----- tags

    @Override
    public List<String> tags() {
        return tags;
    }

    // ----- prices

    private static BigDecimal decimal(Double value) {
        return value == null ? null : BigDecimal.valueOf(value);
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

    /**
     * @return The part's VAT rate in percent, or null
     */
    public BigDecimal vat() {
        return decimal(data.vat);
    }

    /**
     * The prices are converted by the catalog of the configuration the part is on; without one,
     * block gets them as stored.
     */
    @Override
    public <T> T withPriceDisplayMode(TaxMode taxMode, PriceDisplayMode ecotaxMode, PriceDisplayMode ecomobilierMode,
                                      BigDecimal coefficient, BigDecimal vat, Function1<? super Priceable, ? extends T> block) {
        Catalog catalog = configuration == null ? null : configuration.catalog();
        if (catalog == null) {
            return block.invoke(this);
        }
        return block.invoke(catalog.displayedPrices(this, vat(), taxMode, ecotaxMode, ecomobilierMode, coefficient, vat));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + data.id + ", reference=" + data.reference + ", " + data.relationship + "}";
    }
}
