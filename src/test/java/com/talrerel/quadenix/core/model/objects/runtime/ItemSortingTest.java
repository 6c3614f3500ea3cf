/*
 * Checks that every ProjectSorting value, applied through ItemSorting.projectComparator, puts
 * three fixed projects in the expected order, and that each inverse value gives the reverse. The
 * projects differ in update date, name and the price of their single configuration, so each key
 * gives a different permutation. Each sort starts from the same shuffled list.
 */
package com.talrerel.quadenix.core.model.objects.runtime;

import static org.junit.Assert.assertEquals;

import com.talrerel.quadenix.core.model.enums.project.ProjectSorting;
import com.talrerel.quadenix.core.model.objects.server.Furniture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** The orders of the project list. */
public class ItemSortingTest {

    private static Project project(String name, long lastUpdate, double price) {
        Project project = new Project();
        project.setName(name);
        // All creation dates are the same, so only the update date given here can separate the
        // projects in the date orders.
        project.setDates(new Date(0L), new Date(lastUpdate));
        Furniture.FurnitureTempData data = new Furniture.FurnitureTempData();
        data.price = price;
        // The project's price comes only from this one configuration's furniture; the other
        // configuration parts are left null.
        project.addConfiguration(new Configuration(new Furniture(data), null, null, null));
        return project;
    }

    // Each order gives another permutation; "Banc" before "armoire" when case counts.
    private final Project old = project("Banc", 1_000L, 300.0);
    private final Project recent = project("armoire", 3_000L, 120.5);
    private final Project middle = project("commode", 2_000L, 50.0);

    private List<Project> sorted(ProjectSorting sorting) {
        // Each call builds a new list starting from middle, old, recent, so no test depends on
        // another test's order.
        List<Project> projects = new ArrayList<>(Arrays.asList(middle, old, recent));
        projects.sort(ItemSorting.projectComparator(sorting));
        return projects;
    }

    @Test
    public void byDateNewestFirst() {
        assertEquals(Arrays.asList(recent, middle, old), sorted(ProjectSorting.DATE));
        assertEquals(Arrays.asList(old, middle, recent), sorted(ProjectSorting.DATE_INVERSED));
    }

    @Test
    public void byNameIgnoringCase() {
        // Ignoring case gives armoire, Banc, commode. A case-sensitive compare would put "Banc"
        // first, because 'B' (66) sorts before 'a' (97).
        assertEquals(Arrays.asList(recent, old, middle), sorted(ProjectSorting.NAME));
        assertEquals(Arrays.asList(middle, old, recent), sorted(ProjectSorting.NAME_INVERSED));
    }

    @Test
    public void byPriceCheapestFirst() {
        // The prices 50, 120.5 and 300 give middle, recent, old.
        assertEquals(Arrays.asList(middle, recent, old), sorted(ProjectSorting.PRICE));
        assertEquals(Arrays.asList(old, recent, middle), sorted(ProjectSorting.PRICE_INVERSED));
    }
}
