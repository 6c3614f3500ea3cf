/*
 * Immutable record of content type, protocol version and payload, defaulting to an empty TLS12
 * Handshake record.
 */
package net.ralmero

import okio.ByteString

class TlsRecord(
    val recordType: ContentType = ContentType.Handshake,
    val recordVersion: ProtocolVersion = ProtocolVersion.TLS12,
    val recordPacket: ByteString = ByteString.EMPTY
)
