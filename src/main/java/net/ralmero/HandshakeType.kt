package net.ralmero

/**
 * Types of handshake messages
 *
 * @param code the handshake message type's code value
 */
enum class HandshakeType(val code: Int) {
    HelloRequest(0),
}
