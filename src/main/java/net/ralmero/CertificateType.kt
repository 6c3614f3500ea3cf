package net.ralmero

/**
 * Types of client certificate a server asks for
 *
 * @param code the certificate type's code value
 */
enum class CertificateType(val code: Int)
