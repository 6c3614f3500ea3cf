package datastore

/** Storage whose writes can be grouped in one transaction. */
interface Cacheable {
    fun runInTransaction(transaction: () -> Unit)
}
