/*
 * Saves a project with two priced configurations through the project store. It then checks that
 * ProjectController lists the project as saved, and that ProjectLoader rebuilds it with the same
 * id, both configurations and their total. The Before and After methods make RxJava's io scheduler
 * run work on the calling thread for each test, then restore the defaults, so store calls finish
 * before the assertions read them.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.datalayer.DataLayerRegistry;
import app.listeners.panel.Screen;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import projects.ProjectLoader;

/** The projects panel: a project saved for the user is listed, and loads back as saved. */
@RunWith(RobolectricTestRunner.class)
public class ProjectControllerTest {

    @Before
    public void synchronousIo() {
        // The trampoline scheduler runs io work on the calling thread, so subscriptions complete
        // synchronously.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Resetting restores the real schedulers for later tests.
        RxJavaPlugins.reset();
    }

    /**
     * Only the price is set, which is all the total depends on.
     */
    private static Configuration configuration(double price) {
        Furniture.FurnitureTempData data = new Furniture.FurnitureTempData();
        data.price = price;
        return new Configuration(new Furniture(data), null, null, null);
    }

    @Test
    public void savedProjectIsListedAndLoadsBackWithItsConfigurations() {
        Project project = new Project();
        project.setName("Salon Dupont");
        project.addConfiguration(configuration(1000.0));
        project.addConfiguration(configuration(150.0));
        // blockingAwait waits until the store has written the project.
        DataLayerRegistry.projectStore().addProject(project).blockingAwait();

        ProjectController controller = new ProjectController(Screen.NavigationEntry.PROJECTS_IN_ACTIVITY);
        controller.setReady(true);
        controller.setEditMode(false);
        // Idling the main looper delivers any results posted to the main thread before the
        // projects are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Project> listed = new ArrayList<>(controller.getProjects(false));
        assertEquals(1, listed.size());
        assertEquals("Salon Dupont", listed.get(0).name());
        assertTrue(listed.get(0).isSaved());

        // Reloaded from the table, as the configurator reopens it (ProjectLoader kind 1).
        Project reloaded = (Project) Observable.create(new ProjectLoader(DataLayerRegistry.projectStore(), listed.get(0), 1))
                .blockingFirst();
        assertEquals(listed.get(0).id(), reloaded.id());
        assertEquals(2, reloaded.basicConfigurations().size());
        // 1000 + 150 = 1150. compareTo ignores scale, so a total of 1150.00 also matches.
        assertEquals(0, new BigDecimal("1150").compareTo(reloaded.totalPrice()));
    }
}
