package com.talrerel.quadenix.core.model.enums.project;

import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d;

import java.util.Locale;

/**
 * Values are matched ignoring case. If two values differed only by case, the first in declaration
 * order would always win.
 */
public enum EnvironmentType {
        NONE("none", null),

        ROOM_3D("room_3D", null),

        /**
         * Capture exists on the server side
         */
        SERVER_CAPTURE("server_capture", Mode3d.FREEZE_PRECOMPUTED),

        /**
         * Project has a capture that is not yet uploaded to the server
         */
        USER_CAPTURE("user_capture", Mode3d.FREEZE),

        /**
         * A whitepage {@link Background3d} is set as an environment
         */
        WHITEPAGE_CAPTURE("white_page", Mode3d.FREEZE_WHITE_PAGE),

        WHITEPAGE_DRAFT("white_page_draft", Mode3d.WHITEPAGE_EDITOR);

        /**
         * Database string value
         */
        private final String serverValue;

        /**
         * The 3d mode required to display this environment
         */
        private final Mode3d required3dMode;

        /**
         * Constructor
         * @param dbValue Database value
         * @param required3dMode The required 3d mode for this environment
         */
        private EnvironmentType(final String dbValue, Mode3d required3dMode) {
            // Not lower-cased, unlike the other enums here. "room_3D" keeps its capital D, and
            // dbValue returns it unchanged.
            this.serverValue = dbValue;
            this.required3dMode = required3dMode;
        }

        public static EnvironmentType fromValue(final String dbEnvironmentType) {
            for (EnvironmentType environmentType : EnvironmentType.values()) {
                // Database values are not all lower case (room_3D)
                if (environmentType.dbValue().equalsIgnoreCase(dbEnvironmentType)) {
                    return environmentType;
                }
            }
            // Also reached for null, since equalsIgnoreCase(null) returns false.
            throw new IllegalArgumentException("Unrecognized environment type : " + dbEnvironmentType);
        }

    /**
     * Lower-casing "ROOM_3D" gives "room_3d", which still matches because fromValue ignores case.
     * Null becomes "" and throws.
     */
    public static EnvironmentType safeFromValue(String toParse) {
        toParse = toParse == null ? "" : toParse;
        return fromValue(toParse.toLowerCase(Locale.ENGLISH));
    }

        /**
         * Return the information needed in order to store and retrieve data from the database.
         *
         * @return The enum string value stored in database
         */
        public final String dbValue() {
            return serverValue;
        }

        /**
         * Returns null for NONE and ROOM_3D, so callers must handle a missing mode.
         */
        public final Mode3d required3dMode() {
            return required3dMode;
        }
}
