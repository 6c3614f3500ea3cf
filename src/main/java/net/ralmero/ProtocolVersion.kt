package net.ralmero

/**
 * Protocol versions of records
 *
 * @param major the version's major byte
 * @param minor the version's minor byte
 */
enum class ProtocolVersion(val major: Int, val minor: Int) {
    TLS12(3, 3),
}
