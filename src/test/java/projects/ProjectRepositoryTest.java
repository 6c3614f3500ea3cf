/*
 * Runs the project store from DataLayerRegistry under Robolectric and checks it through the RxJava
 * pieces these tests drive. ProjectSearchEmitter gives the user's list, ProjectLoader opens or
 * reloads a project, ProjectCopyTask makes copies and CartStore adds cart entries. Tasks on the
 * store's queue run in order, so a load queued after a copy sees that copy stored. A project made
 * for the cart is in the table but stays out of the user's list until importProject brings it in.
 */
package projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.cart.CartStore;
import app.datalayer.Cursor2;
import app.datalayer.DataLayerRegistry;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import io.reactivex.rxjava3.core.Observable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's projects in the project table: the list, copies, hidden projects of the cart, loading. */
@RunWith(RobolectricTestRunner.class)
public class ProjectRepositoryTest {
    private final ProjectRepository store = DataLayerRegistry.projectStore();

    private static Project project(String name) {
        Project project = new Project();
        project.setName(name);
        Furniture.FurnitureTempData data = new Furniture.FurnitureTempData();
        data.price = 100.0;
        project.addConfiguration(new Configuration(new Furniture(data), null, null, null));
        return project;
    }

    /** The user's list as the projects panel searches it (read again from the table). */
    private List<String> listedNames() {
        List<String> names = new ArrayList<>();
        // The emitter is wrapped in an Observable and collected into one list, blocking until it
        // completes.
        for (Object project : (List<?>) Observable.create(new ProjectSearchEmitter(store, true, null)).toList().blockingGet()) {
            names.add(((Project) project).name());
        }
        // Sorting by natural order makes the comparison independent of the order the table
        // returns.
        names.sort(null);
        return names;
    }

    @SuppressWarnings("unchecked")
    private Project load(Project project, int kind) {
        // blockingFirst waits for the loader's first project and rethrows any error it emits, as
        // the deleted-project case relies on.
        return (Project) Observable.create(new ProjectLoader(store, project, kind)).blockingFirst();
    }

    @Test
    public void copyIsStoredAsANewProjectAndTheSourceKeepsItsId() throws Throwable {
        Project source = project("Salon");
        store.write(source, true);
        long id = source.id();
        new ProjectCopyTask(store, source, 0).run();
        // Tasks run in order on the store's queue: the copy is stored once this load is done.
        load(source, 1);
        // The first copy goes into a new row while the source keeps its id, so the list shows
        // "Salon" twice.
        assertEquals(id, source.id());
        assertEquals(Arrays.asList("Salon", "Salon"), listedNames());
        source.setName("Salon bleu");
        // With 1 the run writes the renamed source instead of adding a row: the list still has two
        // entries, the earlier copy "Salon" and "Salon bleu".
        new ProjectCopyTask(store, source, 1).run();
        assertEquals("Salon bleu", load(source, 1).name());
        assertEquals(Arrays.asList("Salon", "Salon bleu"), listedNames());
    }

    @Test
    public void projectsKeptForTheCartStayOutOfTheListUntilImported() {
        store.write(project("Mine"), true);
        Project configurationOnly = project("");
        // The cart entry comes from the configuration of an unnamed project; blockingAwait waits
        // until it is stored.
        new CartStore().add(configurationOnly.allConfigurations().get(0), 1).blockingAwait();
        assertEquals(Arrays.asList("Mine"), listedNames());
        // Beyond the user's list, the table's rows also give the project kept for the cart.
        try (Cursor2 rows = store.query().select(false, true, null, null)) {
            int count = 0;
            while (rows.moveToNext()) count++;
            assertEquals(2, count);
        }

        // loadProjects returns both projects, and the one not named "Mine" is the project kept for
        // the cart.
        Project inCart = store.loadProjects(false, null).toList().blockingGet().stream()
                .filter(p -> !p.name().equals("Mine")).findFirst().get();
        inCart.setName("From the cart");
        Project current = project("Current");
        // importProject returns the same instance, and after the import it appears in the user's
        // list.
        assertSame(inCart, store.importProject(inCart, current, false));
        assertEquals(Arrays.asList("From the cart", "Mine"), listedNames());
    }

    @Test
    public void openingGivesAnUnsavedProjectBackAndReloadingADeletedOneFails() {
        Project unsaved = project("Draft");
        // A project that was never written is given back as the same instance.
        assertSame(unsaved, load(unsaved, 0));

        Project saved = project("Salon");
        store.write(saved, true);
        Project opened = load(saved, 0);
        // A saved project opens as a new instance read from the table, not as the object that was
        // written.
        assertNotSame(saved, opened);
        assertEquals("Salon", opened.name());
        store.deleteProject(saved).blockingGet();
        try {
            load(saved, 1);
            throw new AssertionError("a deleted project was reloaded");
        } catch (NoSuchElementException expected) {
            // The error message names the missing project's id.
            assertTrue(expected.getMessage().contains(String.valueOf(saved.id())));
        }
    }
}
