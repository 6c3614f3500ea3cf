package net.ralmero

/**
 * content types for records
 * 
 * @param code the content type's code value
 */
enum class ContentType(val code: Int) {
    /**
     * Codes are the TLS record content-type byte values and must stay unchanged.
     */
    ChangeCipherSpec(20),
    Alert(21),
    Handshake(22),
    ApplicationData(23);
    
    /**
     * The table covers every byte 0–255; codes without a constant map to null.
     */
    companion object {
        
        /**
         * Lookup table from code value to content type
         */
        private val byCode = Array(256) { i -> values().firstOrNull { it.code == i } }
    }
}
