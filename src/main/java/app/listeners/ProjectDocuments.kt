package app.listeners

import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.server.Document
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

/**
 * The documents listed for the projects, as loaded from the documents layer (see
 * PlayerBufferedLambda and ProjectFurnitureLambda): all of them, and those of each project; a
 * failure is kept to be shown, and [loaded] tells the load has ended.
 */
class ProjectDocuments {
    val documents = ArrayList<Document>()
    val byProject = LinkedHashMap<Long, MutableList<Document>>()
    var error: Throwable? = null
    var loaded = false
}

/** Adds each document loaded to the owner's list. */
class PlayerPreparedListener(private val owner: ProjectDocuments, private val kind: Int) : Consumer<Document> {
    override fun accept(document: Document) {
        owner.documents.add(document)
    }
}

/** Keeps the failure of the owner's load. */
class PlayerErrorListener(private val owner: ProjectDocuments, private val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        owner.error = error
        owner.loaded = true
    }
}

/** Marks the owner's load ended, with or without documents. */
class EmptyObservableHandler(private val owner: ProjectDocuments, private val kind: Int) : Action {
    override fun run() {
        owner.loaded = true
    }
}

/** Adds each document loaded for [project] to the owner's documents of that project. */
class ProjectRenderer(
    private val owner: ProjectDocuments,
    private val project: Project,
    private val kind: Int,
) : Consumer<Document> {
    override fun accept(document: Document) {
        owner.byProject.getOrPut(project.id()) { ArrayList() }.add(document)
    }
}

/** On a failed load, drops what was read for [project] and keeps the failure. */
class SlideshowDeletionHandler(
    private val owner: ProjectDocuments,
    private val project: Project,
    private val kind: Int,
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        owner.byProject.remove(project.id())
        owner.error = error
        owner.loaded = true
    }
}

/** Marks the owner's load of a project's documents ended. */
class DeletionPromptHandler(private val owner: ProjectDocuments, private val kind: Int) : Action {
    override fun run() {
        owner.loaded = true
    }
}
