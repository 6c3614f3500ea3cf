package projects

import app.datalayer.Cursor2
import app.datalayer.Cursor2.ColumnType
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import app.storage.Database
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.projects.ProjectSearch
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Base64
import java.util.concurrent.Executors
import java.util.function.Supplier
import io.reactivex.rxjava3.core.ObservableEmitter

/** A serializable value as the text the stores keep in their data columns (Base64 of its serialized form). */
fun serialize(value: java.io.Serializable): String = ByteArrayOutputStream().use { bytes ->
    ObjectOutputStream(bytes).use { it.writeObject(value) }
    Base64.getEncoder().encodeToString(bytes.toByteArray())
}

/** The value of a data column written by [serialize]. */
@Suppress("UNCHECKED_CAST")
fun <T> deserialize(data: String): T =
    ObjectInputStream(ByteArrayInputStream(Base64.getDecoder().decode(data))).use { it.readObject() } as T

/**
 * Layer of the user's projects (table project): each row keeps a project's name, dates, whether
 * it is shown in the user's list (is_visible) or is the hidden main project, and the project
 * itself, serialized.
 */
class ProjectRepository(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** The queue the project tasks (open, reload, store) run on, one at a time. */
    class Services {
        private val queue by lazy { CommandQueue() }

        @JvmField
        val commands: Supplier<CommandQueue> = Supplier { queue }
    }

    /** Runs the posted tasks in order on one background thread. */
    class CommandQueue {
        private val executor = Executors.newSingleThreadExecutor()

        fun post(task: Runnable) {
            executor.execute(task)
        }
    }

    @JvmField
    val services = Services()

    /** Emits the stored projects of the user's list that pass the search (refresh: read again), then completes. */
    fun searchProjects(emitter: ObservableEmitter<Project>, refresh: Boolean, search: ProjectSearch?) {
        try {
            if (refresh) clearCache()
            loadProjects(true, search).blockingForEach { if (!emitter.isDisposed) emitter.onNext(it) }
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }

    private val database: Database
        get() = dataLayer.dataSource.getDatabase().also {
            it.execSql(
                "CREATE TABLE IF NOT EXISTS project (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,creation_date INTEGER," +
                    "last_update_date INTEGER,is_visible BOOLEAN,is_hidden_main_project BOOLEAN,data TEXT )"
            )
        }

    private fun encode(project: Project): String = serialize(project)

    private fun decode(id: Long, data: String): Project = deserialize<Project>(data).also { it.setId(id) }

    /** Projects read outside the list queries and opened, by id (see register). */
    private val registered = java.util.concurrent.ConcurrentHashMap<Long, Project>()

    /** Keeps the projects in memory: findById gives them back without reading the table. */
    fun register(projects: List<Project>) {
        projects.forEach { registered[it.id()] = it }
    }

    /** The registered project of id, else the stored one, else null. */
    fun findById(id: Long): Project? = registered[id] ?: find(id)

    override fun clearCache() {
        registered.clear()
    }

    fun query(): Query = Query()

    inner class Query {
        /**
         * The rows (_id, data) of the projects: only those of the user's list when userOnly, newest
         * change first when newestFirst, only those named like name (when given), at most limit.
         */
        fun select(userOnly: Boolean, newestFirst: Boolean, name: String?, limit: Int?): Cursor2 =
            database.rawQuery(
                "SELECT _id, data FROM project WHERE (is_visible = ? OR ? = '0') AND (? = '' OR name LIKE ?)" +
                    " ORDER BY last_update_date " + (if (newestFirst) "DESC" else "ASC") + " LIMIT ?",
                arrayOf("1", if (userOnly) "1" else "0", name ?: "", "%" + (name ?: "") + "%", (limit ?: -1).toString()),
                ColumnType.LONG, ColumnType.STRING
            )
    }

    /** The project of the cursor's current row (_id, data); it takes the row's id when withId. */
    fun read(cursor: Cursor2, withId: Boolean): Project? {
        val data = cursor.getString(1) ?: return null
        val project = deserialize<Project>(data)
        if (withId) project.setId(cursor.getLong(0))
        return project
    }

    /** The stored project of id, null when there is none. */
    fun find(id: Long): Project? =
        database.rawQuery("SELECT _id, data FROM project WHERE _id = ?", arrayOf(id.toString()), ColumnType.LONG, ColumnType.STRING)
            .use { c -> if (c.moveToNext()) decode(c.getLong(0), c.getString(1)) else null }

    /** The projects, newest change first (only those of the user's list when userOnly), that pass the search. */
    fun loadProjects(userOnly: Boolean, search: ProjectSearch?): Flowable<Project> = Flowable.defer {
        val projects = ArrayList<Project>()
        database.rawQuery(
            "SELECT _id, data FROM project WHERE is_visible = ? OR ? = '0' ORDER BY last_update_date DESC",
            arrayOf("1", if (userOnly) "1" else "0"), ColumnType.LONG, ColumnType.STRING
        ).use { c -> while (c.moveToNext()) projects += decode(c.getLong(0), c.getString(1)) }
        Flowable.fromIterable(if (search == null) projects else search.filter(projects))
    }

    /** Writes the project (a new row when it has no id yet, which it then gets). */
    @Synchronized
    fun write(project: Project, visible: Boolean = true) {
        val now = System.currentTimeMillis()
        if (!project.isSaved) {
            database.execute(
                "INSERT INTO project (name, creation_date, last_update_date, is_visible, is_hidden_main_project, data) VALUES (?, ?, ?, ?, 0, '')",
                arrayOf(project.name(), project.creationDate.time, now, if (visible) 1 else 0)
            )
            database.rawQuery("SELECT last_insert_rowid()", arrayOf(), ColumnType.LONG).use { c -> c.moveToNext(); project.setId(c.getLong(0)) }
        }
        database.execute(
            "UPDATE project SET name = ?, last_update_date = ?, data = ? WHERE _id = ?",
            arrayOf(project.name(), now, encode(project), project.id())
        )
    }

    /** A project stored for the data layer only (the configurator's unsaved project): it is not in the user's list. */
    fun createProject(project: Project): Observable<Project> = Observable.fromCallable { write(project, false); project }

    /** A project the user created (named in the project menu): it is saved for the user. */
    fun addProject(project: Project): Completable = Completable.fromAction { project.setSavedForUser() }.andThen(saveProject(project))

    /** Stores the project on the tasks' queue (ProjectCopyTask); completes once it is stored (ProjectLoader's open task follows it). */
    fun saveProject(project: Project): Completable = Completable.fromAction(ProjectCopyTask(this, project, 1))
        .andThen(Observable.create(ProjectLoader(this, project, 0)).ignoreElements())

    fun updateProject(project: Project): Single<Project> = Single.fromCallable { write(project); project }

    /** Applies the configuration changes to the project, then writes it. */
    fun save(project: Project, added: Collection<Configuration>, modified: Collection<Configuration>, removed: Collection<Configuration>): Single<Project> =
        Single.fromCallable {
            removed.forEach { project.removeConfiguration(it.instanceId()) }
            modified.forEach { project.removeConfiguration(it.instanceId()) }
            project.addConfigurations(modified)
            project.addConfigurations(added)
            write(project)
            project
        }

    /** Deletes the project; gives its id. */
    fun deleteProject(project: Project): Single<Long> = Single.fromCallable {
        database.execute("DELETE FROM project WHERE _id = ?", arrayOf(project.id()))
        project.id()
    }

    fun deleteAllProjects(): Completable = Completable.fromAction { database.execute("DELETE FROM project", arrayOf()) }

    /**
     * Brings a recap's project to the user: linked (popup: the current project is not the user's
     * yet) its configurations join the current project, which is returned; else the project is
     * stored in the user's list and returned.
     */
    fun importProject(project: Project, current: Project, popup: Boolean): Project? {
        if (popup) {
            current.addConfigurations(project.allConfigurations())
            return current
        }
        write(project)
        database.execute("UPDATE project SET is_visible = 1, is_hidden_main_project = 0 WHERE _id = ?", arrayOf(project.id()))
        return project
    }

    /** Takes the projects out of the user's list (they stay for the cart that refers to them). */
    fun markHidden(ids: List<Long>) {
        if (ids.isEmpty()) return
        database.execute("UPDATE project SET is_visible = 0 WHERE _id IN (${ids.joinToString(",") { "?" }})", ids.toTypedArray())
    }
}

/** The projects layer under the name its Kotlin callers use. */
typealias ProjectStore = ProjectRepository

/** Emits the stored state of the project (itself when it was never stored), then completes. */
class OpenProjectTask(private val repository: ProjectRepository, private val project: Project, private val emitter: ObservableEmitter<Project>) : Runnable {
    override fun run() {
        try {
            emitter.onNext((if (project.isSaved) repository.find(project.id()) else null) ?: project)
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}

/** Emits the project as stored now; an error when it is no longer stored. */
class ReloadProjectTask(private val repository: ProjectRepository, private val project: Project, private val emitter: ObservableEmitter<Project>) : Runnable {
    override fun run() {
        try {
            emitter.onNext(repository.find(project.id()) ?: throw NoSuchElementException("No project " + project.id()))
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}

/** Stores the project. */
class StoreProjectTask(private val repository: ProjectRepository, private val project: Project) : Runnable {
    override fun run() = repository.write(project)
}

/** Stores a copy of the project as a new project (the project itself keeps its id). */
class StoreProjectCopyTask(private val repository: ProjectRepository, private val project: Project) : Runnable {
    override fun run() {
        val copy = deserialize<Project>(serialize(project))
        copy.setId(-1L)
        repository.write(copy)
    }
}
