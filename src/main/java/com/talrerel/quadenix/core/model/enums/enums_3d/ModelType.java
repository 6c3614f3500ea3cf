package com.talrerel.quadenix.core.model.enums.enums_3d;

/**
 * The kind of item a 3D model belongs to. The names are the values the server gives to the
 * models' "type".
 */
public enum ModelType {
    furniture,
    accessory,
    shade
}
