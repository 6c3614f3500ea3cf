/*
 * Mutable holder pairing a handshake type, initially HelloRequest, with a message that starts
 * empty.
 */
package net.ralmero

import okio.ByteString

class ClientHello {
    var messageType = HandshakeType.HelloRequest
    var message: ByteString = ByteString.EMPTY
}
