/*
 * Checks ProjectSearch against projects built in memory. Values are saved per ProjectField with
 * saveValue, then matches() tests one project and filter() returns the matching ones in input
 * order. Text fields use CONTAINS and ignore case and accents. The price field is a NUMERIC MINMAX
 * range read from two strings, where a comma decimal separator is accepted and an empty bound
 * stays open. Tag fields look at the project's tags of the matching category. Every filled field
 * must match, and blank fields are ignored.
 */
package com.talrerel.quadenix.core.model.objects.runtime.search.generic.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrerel.quadenix.core.model.enums.fields.FieldSearchType;
import com.talrerel.quadenix.core.model.enums.fields.FieldType;
import com.talrerel.quadenix.core.model.enums.project.SearchField;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.LocalTag;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.server.Furniture;

import java.util.Arrays;

import org.junit.Test;

/** The project list's search, with the fields the projects screen offers. */
public class ProjectSearchTest {
    /**
     * One search per test instance; values saved within a test add up across saveValue calls.
     */
    private final ProjectSearch search = new ProjectSearch();

    private static ProjectField text(long id, SearchField field) {
        return ProjectField.from(FieldType.TEXT, FieldSearchType.CONTAINS, id, field);
    }

    private static ProjectField price() {
        return ProjectField.from(FieldType.NUMERIC, FieldSearchType.MINMAX, 1L, SearchField.PRICE);
    }

    private static Project project(String name, Double price) {
        Project project = new Project();
        project.setName(name);
        // A null price leaves the project with no configuration and so no price, which a price
        // range never matches.
        if (price != null) {
            Furniture.FurnitureTempData data = new Furniture.FurnitureTempData();
            data.price = price;
            project.addConfiguration(new Configuration(new Furniture(data), null, null, null));
        }
        return project;
    }

    @Test
    public void textMatchesIgnoringCaseAndAccents() {
        Project elodie = project("Cuisine Élodie", null);
        Project martin = project("Salon Martin", null);
        Project upper = project("ELODIE bureau", null);
        search.saveValue(text(0L, SearchField.NAME), "elodie");
        // "Élodie" matches through accent folding and "ELODIE" through case folding. The result
        // keeps the input order.
        assertEquals(Arrays.asList(elodie, upper), search.filter(Arrays.asList(elodie, martin, upper)));
    }

    @Test
    public void priceRangeIncludesBothEnds() {
        // "1200,50" reads as 1200.5. Both bounds are inclusive: 1000 and 1200.5 match, while
        // 999.99 and 1200.51 do not.
        search.saveValue(price(), "1000", "1200,50");
        assertTrue(search.matches(project("min", 1000.0)));
        assertTrue(search.matches(project("max", 1200.5)));
        assertFalse(search.matches(project("over", 1200.51)));
        assertFalse(search.matches(project("under", 999.99)));
        assertFalse(search.matches(project("no price", null)));
    }

    @Test
    public void emptyBoundDoesNotLimit() {
        // The empty maximum leaves the range open upward, so 1 000 000 passes while 999 stays
        // under the minimum.
        search.saveValue(price(), "1000", "");
        assertTrue(search.matches(project("expensive", 1_000_000.0)));
        assertFalse(search.matches(project("cheap", 999.0)));
    }

    private static Project tagged(String customer, String... customTags) {
        Project project = project("p", null);
        if (customer != null) {
            // The customer name is stored as a tag of the CUSTOMER_NAME category, which the
            // CUSTOMER field searches.
            project.addTagOfCategory(new LocalTag(customer, null), LocalTag.ProjectTagCategory.CUSTOMER_NAME);
        }
        for (String tag : customTags) {
            project.addTagOfCategory(new LocalTag(tag, null), LocalTag.ProjectTagCategory.CUSTOM);
        }
        return project;
    }

    @Test
    public void tagFieldsMatchTheProjectsTags() {
        Project both = tagged("Dupont", "Promo", "Été 2026");
        Project otherTag = tagged("Dupont", "Promo");
        Project noCustomer = tagged(null, "Été 2026");
        search.saveValue(text(2L, SearchField.CUSTOMER), "dupont");
        search.saveValue(text(4L, SearchField.CUSTOM_TAGS), "ete");
        // Only the first project matches both fields: otherTag lacks "Été 2026" and noCustomer has
        // no customer tag. "ete" finds "Été" by ignoring accents.
        assertEquals(Arrays.asList(both), search.filter(Arrays.asList(both, otherTag, noCustomer)));
    }

    @Test
    public void everyFilledFieldMustMatchAndBlankOnesFilterNothing() {
        Project cheapElodie = project("Élodie", 500.0);
        Project dearElodie = project("Élodie 2", 5000.0);
        Project cheapMartin = project("Martin", 500.0);
        search.saveValue(text(0L, SearchField.NAME), "elodie");
        search.saveValue(price(), "", "1000");
        // A value of only spaces counts as blank and filters nothing.
        search.saveValue(text(3L, SearchField.USER_LOGIN), "  ");
        // dearElodie fails the maximum of 1000 and cheapMartin fails the name, leaving
        // cheapElodie.
        assertEquals(Arrays.asList(cheapElodie), search.filter(Arrays.asList(cheapElodie, dearElodie, cheapMartin)));
    }
}
