package projects

import app.storage.AppContext
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import io.reactivex.rxjava3.core.FlowableEmitter

/**
 * Saves a project's configuration changes through the projects layer, each save in one database
 * transaction (dataSource.database.getWriter().execute(ProjectChangesTransaction)).
 */
class ProjectService(val store: ProjectStore) {

    /** How the changes are written: all at once. */
    enum class Operation { DEFAULT }

    /** Runs a transaction in the catalogue database's transaction runner. */
    class Writer {
        fun execute(transaction: Runnable) = AppContext.Cache.runInTransaction { transaction.run() }
    }

    class Database {
        fun getWriter(): Writer = Writer()
    }

    class Source {
        @JvmField
        val database = Database()
    }

    @JvmField
    val dataSource = Source()

    companion object {
        @JvmField
        val DEFAULT = Operation.DEFAULT
    }
}

/** Applies the removed, added and modified configurations to the project, stores it and emits it. */
class ProjectChangesTransaction(
    private val removed: Collection<Configuration>,
    private val emitter: FlowableEmitter<Project>,
    private val service: ProjectService,
    private val project: Project,
    private val added: Collection<Configuration>,
    private val modified: Collection<Configuration>,
) : Runnable {
    override fun run() {
        emitter.onNext(service.store.save(project, added, modified, removed).blockingGet())
        emitter.onComplete()
    }
}
