/*
 * Holds a certificate request's raw bytes, accepted certificate types and issuer names.
 */
package net.ralmero

import javax.security.auth.x500.X500Principal

class CertificateRequest(
    val encoded: ByteArray,
    val certificateTypes: Array<CertificateType>,
    val issuers: Set<X500Principal>
)
