/*
 * Turns a product_sheet_field row, read into ProductSheetFieldTempData, into a field whose members
 * are all final, with the type and search type parsed to enums once in the constructor. Values are
 * copied out of the holder, so later changes to its public fields don't reach a built field.
 */
package com.talrerel.quadenix.core.model.objects.server;

import com.talrerel.quadenix.core.model.enums.fields.FieldSearchType;
import com.talrerel.quadenix.core.model.enums.fields.FieldType;

import java.io.Serializable;

/**
 * A field of the datasheets of a catalog (product_sheet_field table): its name, type, icon and
 * units. The furnitures give their values (see FurnitureDynamicField).
 */
public class ProductSheetField implements Serializable {

    /**
     * The columns of a product_sheet_field row.
     */
    public static class ProductSheetFieldTempData {
        public long id;
        public Long catalogId;
        public String type;
        public String name;
        public Double position;
        public String icon;
        public String units;
        public String searchType;
        public String searchName;
    }

    private final long id;
    private final Long catalogId;
    private final FieldType type;
    private final String name;
    /**
     * Position is a nullable Double, so code ordering fields must handle rows without one.
     */
    private final Double position;
    private final String icon;
    private final String units;
    private final FieldSearchType searchType;
    private final String searchName;

    public ProductSheetField(ProductSheetFieldTempData data) {
        this.id = data.id;
        this.catalogId = data.catalogId;
        // Any exception thrown by FieldType.safeFromValue propagates out of the constructor.
        this.type = FieldType.safeFromValue(data.type);
        this.name = data.name;
        this.position = data.position;
        this.icon = data.icon;
        this.units = data.units;
        // A null search type is mapped to DISABLED before the parser is reached; only non-null
        // values go through FieldSearchType.safeFromValue.
        this.searchType = data.searchType == null ? FieldSearchType.DISABLED : FieldSearchType.safeFromValue(data.searchType);
        this.searchName = data.searchName;
    }

    public long id() {
        return id;
    }

    public Long catalogId() {
        return catalogId;
    }

    public FieldType type() {
        return type;
    }

    /**
     * True only for FieldType.NUMERIC; any other parsed type, or a null one, gives false.
     */
    public boolean isNumeric() {
        return type == FieldType.NUMERIC;
    }

    public String name() {
        return name;
    }

    public Double position() {
        return position;
    }

    public String icon() {
        return icon;
    }

    public String units() {
        return units;
    }

    public FieldSearchType searchType() {
        return searchType;
    }

    public String searchName() {
        return searchName;
    }
}
