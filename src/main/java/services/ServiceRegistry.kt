package services

/** The user's data services, created on first request and kept. */
open class ServiceRegistry {
    enum class Service(val creator: () -> Any) {
        BOOKMARKS({ Bookmarks() }),
        CART({ Cart() }),
    }

    private val services = HashMap<Service, Any>()

    @Synchronized
    fun get(service: Service): Any = services.getOrPut(service) { service.creator() }
}
