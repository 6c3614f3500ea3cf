package net.ralmero

class ClientHello {
    /**
     * Starts as HelloRequest until a caller sets the real type.
     */
    var messageType = HandshakeType.HelloRequest
    var message: zi.k_2 = zi.k_2.w()
}
