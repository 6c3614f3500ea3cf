package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The value a furniture gives to a field of its catalog's datasheets (dynamic_field_link table).
 * The field itself (name, type, units) is linked after loading.
 */
public class FurnitureDynamicField implements Serializable, Comparable<FurnitureDynamicField> {

    /**
     * The columns of a dynamic_field_link row.
     */
    public static class FurnitureDynamicFieldTempData {
        public long id;
        public long furnitureId;
        public long dynamicFieldId;
        public String textValue;
        public BigDecimal numericValue;
    }

    private final long id;
    private final long furnitureId;
    private final long dynamicFieldId;
    private final String textValue;
    private final BigDecimal numericValue;
    private ProductSheetField linkedItem;

    public FurnitureDynamicField(FurnitureDynamicFieldTempData data) {
        this.id = data.id;
        this.furnitureId = data.furnitureId;
        this.dynamicFieldId = data.dynamicFieldId;
        this.textValue = data.textValue;
        this.numericValue = data.numericValue;
    }

    public long id() {
        return id;
    }

    public long furnitureId() {
        return furnitureId;
    }

    public long dynamicFieldId() {
        return dynamicFieldId;
    }

    public ProductSheetField linkedItem() {
        return linkedItem;
    }

    public void setLinkedItem(ProductSheetField linkedItem) {
        this.linkedItem = linkedItem;
    }

    /**
     * @return The field's name, "" until the field is linked
     */
    public String name() {
        return linkedItem == null || linkedItem.name() == null ? "" : linkedItem.name();
    }

    /**
     * @return The field's icon (a character of the catalog's symbols font), or null
     */
    public String icon() {
        return linkedItem == null ? null : linkedItem.icon();
    }

    public boolean isNumeric() {
        return linkedItem != null && linkedItem.isNumeric();
    }

    public String textValue() {
        return textValue;
    }

    public BigDecimal numericValue() {
        return numericValue;
    }

    /**
     * @return The value as shown: a number without trailing zeros followed by the field's units,
     *     or the text; "" when there is none
     */
    public String valueAsString() {
        if (isNumeric()) {
            if (numericValue == null) {
                return "";
            }
            String number = numericValue.stripTrailingZeros().toPlainString();
            String units = linkedItem.units();
            return units == null || units.isEmpty() ? number : number + " " + units;
        }
        return textValue == null ? "" : textValue;
    }

    /**
     * Orders the fields by their position in the datasheet, the fields without position last.
     */
    @Override
    public int compareTo(FurnitureDynamicField other) {
        Double position = linkedItem == null ? null : linkedItem.position();
        Double otherPosition = other.linkedItem == null ? null : other.linkedItem.position();
        if (position == null) {
            return otherPosition == null ? Long.compare(dynamicFieldId, other.dynamicFieldId) : 1;
        }
        if (otherPosition == null) {
            return -1;
        }
        int result = Double.compare(position, otherPosition);
        return result != 0 ? result : Long.compare(dynamicFieldId, other.dynamicFieldId);
    }
}
