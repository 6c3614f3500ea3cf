package app.storage

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Runs actions within a database transaction, committing or rolling back writes.
 * Only one thread runs a transaction at a time, and transactions may be nested.
 */
abstract class TransactionRunner : AppCallbacks {
    /**
     * The database for the transaction runner to use.
     */
    var database: Database? = null
    private val lock: ReentrantLock = ReentrantLock()
    private var depth = 0

    /** Runs [task] as one transaction. */
    fun execute(task: Runnable) = runInTransaction { task.run() }

    override fun runInTransaction(transaction: () -> Unit) {
        lock.withLock {
            try {
                // holdCount 1 means the outermost call on this thread; only it begins, commits and
                // ends the database transaction.
                if (lock.holdCount == 1) {
                    database!!.beginTransaction()
                    depth = 1
                } else {
                    depth++
                }
                transaction()
                if (lock.holdCount == 1) {
                    // Depth is back to 1 only if every nested call returned normally; a nested
                    // throw that was caught leaves it higher, so nothing commits.
                    if (depth == 1) {
                        database!!.commitTransaction()
                    }
                } else {
                    depth--
                }
            }
            finally {
                // Runs on success or failure, so the outermost call always ends the transaction,
                // uncommitted after an exception.
                if (lock.holdCount == 1) {
                    database!!.endTransaction()
                }
            }
        }
    }
}
