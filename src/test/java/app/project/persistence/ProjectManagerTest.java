/*
 * Tests the project operations that save a project's configuration changes and copy a project,
 * against the real project store. The IO scheduler is replaced with the trampoline, so the saving
 * work runs on the test thread. Main-looper callbacks are then flushed with idle. Both callbacks
 * append to one list, so its size counts every call back. The tests check when something is
 * written and called back, and when nothing is.
 */
package app.project.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.configurator.AppContext;
import app.datalayer.DataLayerRegistry;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saving a project's configuration changes from the configurator. */
@RunWith(RobolectricTestRunner.class)
public class ProjectManagerTest {
    /**
     * Taken from the AppContext singleton; one test casts it to ProjectManager to reach
     * createProjectCopy.
     */
    private final ProjectOperations manager = AppContext.getInstance().projectOperations();
    /**
     * Every callback in these tests appends here, whichever callback it is.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void synchronousIo() {
        // Work put on Schedulers.io() now runs on the calling thread, so a save has finished
        // before the main looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so other tests get real IO threads.
        RxJavaPlugins.reset();
    }

    /**
     * The configuration's price comes only from its furniture's price; it has no catalog.
     */
    private static Configuration configuration(double price) {
        Furniture.FurnitureTempData data = new Furniture.FurnitureTempData();
        data.price = price;
        return new Configuration(new Furniture(data), null, null, null);
    }

    private void saveChanges(Project project, List<Configuration> added, List<Configuration> modified,
            List<Configuration> removed) {
        manager.saveConfigurationChanges(project, added, modified, removed, results::add, results::add);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addedAndRemovedConfigurationsAreSaved() {
        Configuration sofa = configuration(1000.0);
        Configuration table = configuration(150.0);
        Project project = new Project();
        project.setName("Salon");
        project.addConfiguration(sofa);
        // Stores the project, so later changes are made to a project that is already saved.
        DataLayerRegistry.projectStore().write(project, true);

        Configuration chair = configuration(80.0);
        project.addConfiguration(chair);
        // The sofa is taken out of the project first, so the removed list agrees with the
        // project's contents.
        project.removeConfiguration(sofa.instanceId());
        saveChanges(project, Collections.singletonList(chair), Collections.emptyList(), Collections.singletonList(sofa));
        assertEquals(1, results.size());
        assertEquals(project.id(), ((Project) results.get(0)).id());
        // The project called back is the one saved, with its chair, for the configurator to show.
        assertEquals(1, ((Project) results.get(0)).basicConfigurations().size());
        Project stored = DataLayerRegistry.projectStore().find(project.id());
        // compareTo ignores scale, so 80 and 80.00 are equal, which equals() would not treat as
        // the same.
        assertEquals(0, new BigDecimal("80").compareTo(stored.totalPrice()));

        // A configuration said to be added but absent from the project saves nothing.
        try {
            // The table was never added to the project, so the call throws
            // IllegalArgumentException. The size still being 1 shows that no callback ran.
            saveChanges(project, Collections.singletonList(table), Collections.emptyList(), Collections.emptyList());
            throw new AssertionError("saved a configuration the project lacks");
        } catch (IllegalArgumentException expected) {
            assertEquals(1, results.size());
        }
    }

    @Test
    public void copyStoredAsANewProjectIsCalledBackWithItsOwnId() {
        Project source = new Project();
        source.setName("Salon");
        source.addConfiguration(configuration(1000.0));
        DataLayerRegistry.projectStore().write(source, true);
        ((ProjectManager) manager).createProjectCopy(source, true, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        Project copy = (Project) results.get(0);
        assertTrue(copy.isSaved());
        // The copy gets an id of its own, different from the source's.
        assertTrue(copy.id() != source.id());
        assertEquals("Salon", DataLayerRegistry.projectStore().find(copy.id()).name());
        // The copy is saved, yet its copied configuration carries id -1.
        assertEquals(-1L, copy.basicConfigurations().get(0).id());
    }

    @Test
    public void unsavedOrUnchangedProjectsAreNotWritten() {
        Project draft = new Project();
        Configuration sofa = configuration(1000.0);
        draft.addConfiguration(sofa);
        // The draft was never written, so saving its changes calls nothing back and stores no
        // project.
        saveChanges(draft, Collections.singletonList(sofa), Collections.emptyList(), Collections.emptyList());
        assertTrue(results.isEmpty());
        assertTrue(DataLayerRegistry.projectStore().loadProjects(false, null).toList().blockingGet().isEmpty());

        DataLayerRegistry.projectStore().write(draft, true);
        draft.setName("Renamed but no configuration change");
        // The modified configuration is not part of the draft. Nothing is called back and the
        // stored name stays as it was when written.
        saveChanges(draft, Collections.emptyList(), Collections.singletonList(configuration(5.0)), Collections.emptyList());
        assertTrue(results.isEmpty());
        assertEquals("", DataLayerRegistry.projectStore().find(draft.id()).name());
    }
}
