/*
 * Robolectric tests of the shade and accessory loaders on catalogue rows stored into the data
 * cache before each test. Each query builds a fresh configuration of furniture 1 in catalog 1 and
 * asks the loaders reached through DataLayerRegistry for what fits a zone or an assembly location.
 * Tests that need more rows add them with storeRows after the base set and before querying.
 * Results are compared as "name price" strings.
 */
package accessories;

import static org.junit.Assert.assertEquals;
import static tour.Tour.storeRows;
import static tour.Tour.storeStandInRows;

import app.cache.DataCache;
import app.datalayer.DataLayerRegistry;
import com.talrerel.quadenix.core.model.enums.FillMode;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance.PartCompatibility;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance.PartLocation;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance.PartTarget;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch;
import com.talrerel.quadenix.core.model.objects.server.Accessory;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import com.talrerel.quadenix.core.model.objects.server.Shade;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shade and accessory choosers on the stand-in's catalogue: zone 1 of dressing 1 takes the
 * shades Tissu gris (0), Tissu bleu (30) and Cuir cognac (250), all in the shade category
 * Revêtements; the accessories hang on the locations of assembly 7 by its assembly links.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessoryLoaderTest {
    /**
     * Runs before every test, so the rows a test adds with storeRows always go on top of this same
     * base set.
     */
    @Before
    public void downloadCatalogue() throws Exception {
        storeStandInRows(DataCache.CacheType.LANGS, "langs");
        storeStandInRows(DataCache.CacheType.COMPANIES, "companies");
        storeStandInRows(DataCache.CacheType.CATALOGS, "catalogs");
        storeStandInRows(DataCache.CacheType.SHADES, "shades");
        storeStandInRows(DataCache.CacheType.SHADE_CATEGORIES, "shade_categories");
        storeStandInRows(DataCache.CacheType.SHADE_CATEGORY_LINKS, "shade_category_links");
        storeStandInRows(DataCache.CacheType.DRESSING_SHADE_LINKS, "dressing_shade_links");
        storeStandInRows(DataCache.CacheType.ACCESSORIES, "accessories");
    }

    /** A configuration of the sofa of dressing 1 and assembly 7, in catalog 1. */
    private static Configuration configuration() {
        // The dressing id decides which zone-to-shade links apply, and the assembly id decides
        // which accessory links apply.
        Furniture.FurnitureTempData data = new Furniture.FurnitureTempData();
        data.id = 1L;
        data.name = "Canapé Riviera 2 places";
        data.dressingId = 1L;
        data.assemblyId = 7L;
        data.price = 1000.0;
        // Only the furniture and catalog 1 are given; the two other arguments stay null.
        return new Configuration(new Furniture(data), DataLayerRegistry.catalogRegistry().findCatalog(1L), null, null);
    }

    /** Zone zoneId of the configuration's dressing, as a shade target. */
    private static PartInstance zone(long zoneId) {
        // The compatibility pairs 1, the dressing id set in configuration(), with the zone; zone 3
        // has no shade links, so the loader returns an empty list (see the first test).
        return PartInstance.from(null, new PartLocation(1, -1L, PartTarget.from(Arrays.asList(11L, 12L))),
                new PartCompatibility(1L, zoneId));
    }

    /**
     * The search's output is read on each call, so settings changed on the same ShadeSearch
     * between calls take effect on the next listing.
     */
    private static List<String> shades(ShadeSearch search) {
        List<String> names = new ArrayList<>();
        for (Shade shade : DataLayerRegistry.Companion.getShades().loadShades(configuration(), zone(1L), search.output(), FillMode.NOTHING)) {
            // stripTrailingZeros then toPlainString prints a price as a whole number where it can:
            // 250.00 becomes 2.5E+2, then "250", and 30.00 becomes "30".
            names.add(shade.name() + " " + shade.price().stripTrailingZeros().toPlainString());
        }
        return names;
    }

    @Test
    public void shadeChooserListsTheShadesOfTheZoneWithTheirPrices() {
        // What the chooser lists for a shades target (ChooserNavigation_Base.open), in name order.
        assertEquals(Arrays.asList("Cuir cognac 250", "Tissu bleu 30", "Tissu gris 0"), shades(new ShadeSearch(-1L)));
        // A zone with no linked shades and an empty search output gives an empty list rather than
        // failing.
        assertEquals(Collections.emptyList(), DataLayerRegistry.Companion.getShades()
                .loadShades(configuration(), zone(3L), ShadeSearch.ShadeSearchOutput.empty(), FillMode.NOTHING));
    }

    @Test
    public void shadeSearchNarrowsByTextAndCategories() {
        // A shade of the zone in no category.
        storeRows(DataCache.CacheType.SHADES, "shades", "[{\"id\":6,\"catalog_id\":1,\"name\":\"Velours vert\",\"reference\":\"T06\","
                + "\"internal_reference\":\"T06\",\"price\":45,\"position\":6,\"translations\":{\"fr\":{\"name\":\"Velours vert\"}}}]");
        // Links shade 6 to zone 1 of dressing 1, so the zone has a fourth shade that no category
        // link reaches.
        storeRows(DataCache.CacheType.DRESSING_SHADE_LINKS, "dressing_shade_links",
                "[{\"id\":4,\"dressing_id\":1,\"zone_id\":1,\"shade_id\":6}]");
        ShadeSearch search = new ShadeSearch(-1L);
        // The text "tissu" matches the names regardless of case and keeps the two fabric shades in
        // name order.
        search.setText("tissu");
        assertEquals(Arrays.asList("Tissu bleu 30", "Tissu gris 0"), shades(search));
        // "T03" matches no name but still finds Cuir cognac, so the text is also matched against
        // another field of the shade.
        search.setText("T03");
        assertEquals(Arrays.asList("Cuir cognac 250"), shades(search));
        search.setText(null);
        search.setCategories(Collections.singletonList(2L));
        // Category 2 alone keeps none of the zone's shades.
        assertEquals(Collections.emptyList(), shades(search));
        // The chooser's own category counts with the user's ones.
        ShadeSearch inRevetements = new ShadeSearch(1L);
        inRevetements.setCategories(Collections.singletonList(2L));
        // With the chooser's category added to category 2, the three categorised shades come back,
        // but Velours vert does not.
        assertEquals(3, shades(inRevetements).size());
        search.setCategories(Collections.<Long>emptyList());
        search.setOnlyWithoutCategories(true);
        // Only the shade with no category link is kept once the category list is emptied.
        assertEquals(Arrays.asList("Velours vert 45"), shades(search));
    }

    @Test
    public void shadeSearchByTagsKeepsTheShadesWithATagOfEachGroup() {
        // Tags 10 and 11 of a material group, 20 and 21 of a colour group.
        storeRows(DataCache.CacheType.TAG_LINKS, "tag_links", "[{\"id\":21,\"tag_id\":10,\"taggable_type\":\"shade\",\"taggable_id\":1},"
                + "{\"id\":22,\"tag_id\":20,\"taggable_type\":\"shade\",\"taggable_id\":1},"
                + "{\"id\":23,\"tag_id\":10,\"taggable_type\":\"shade\",\"taggable_id\":2},"
                + "{\"id\":24,\"tag_id\":21,\"taggable_type\":\"shade\",\"taggable_id\":2},"
                + "{\"id\":25,\"tag_id\":11,\"taggable_type\":\"shade\",\"taggable_id\":3},"
                + "{\"id\":26,\"tag_id\":20,\"taggable_type\":\"furniture\",\"taggable_id\":3}]");
        ShadeSearch search = new ShadeSearch(-1L);
        search.setTagGroup(0, Collections.singletonList(10L));
        // Group 0 with tag 10 keeps shades 1 and 2, the two fabric shades.
        assertEquals(Arrays.asList("Tissu bleu 30", "Tissu gris 0"), shades(search));
        search.setTagGroup(1, Arrays.asList(20L, 22L));
        // Adding group 1 with tags 20 or 22 keeps only shade 1, Tissu gris, so each group must
        // match.
        assertEquals(Arrays.asList("Tissu gris 0"), shades(search));
        // A new search forgets the shades the former one kept; a furniture's tag is no shade's.
        search.setTagGroup(0, Collections.singletonList(11L));
        // Group 0 now with tag 11 matches shade 3, which has no tag of group 1, so nothing is
        // kept.
        assertEquals(Collections.emptyList(), shades(search));
    }

    @Test
    public void accessoryChooserListsTheAccessoriesLinkedToTheLocationOfTheAssembly() {
        // Location 5 is the back and location 6 the arm.
        storeRows(DataCache.CacheType.ASSEMBLY_LOCATIONS, "assembly_locations",
                "[{\"id\":5,\"catalog_id\":1,\"location_type\":\"female\",\"name\":\"Dossier\",\"internal_id\":\"back\",\"position\":1},"
                        + "{\"id\":6,\"catalog_id\":1,\"location_type\":\"female\",\"name\":\"Accoudoir\",\"internal_id\":\"arm\",\"position\":2}]");
        // Assembly 7 links accessories 2 and 1 to location 5 and accessory 3 to location 6; the
        // last link is for assembly 8.
        storeRows(DataCache.CacheType.ASSEMBLY_LINKS, "assembly_links",
                "[{\"id\":1,\"accessorization_assembly_id\":7,\"accessorization_location_id\":5,\"accessory_id\":2},"
                        + "{\"id\":2,\"accessorization_assembly_id\":7,\"accessorization_location_id\":5,\"accessory_id\":1},"
                        + "{\"id\":3,\"accessorization_assembly_id\":7,\"accessorization_location_id\":6,\"accessory_id\":3},"
                        + "{\"id\":4,\"accessorization_assembly_id\":8,\"accessorization_location_id\":5,\"accessory_id\":4}]");
        Configuration configuration = configuration();
        // The compatibility asks for assembly 7 at location 5, so only accessories 1 and 2
        // qualify.
        List<Accessory> accessories = DataLayerRegistry.Companion.getAccessories().loadAccessories(configuration,
                new PartLocation(1, -1L, Collections.<PartTarget>emptyList()), new PartCompatibility(7L, 5L), FillMode.NOTHING);
        List<String> names = new ArrayList<>();
        for (Accessory accessory : accessories) {
            names.add(accessory.name() + " " + accessory.price().stripTrailingZeros().toPlainString());
        }
        // Accessory 3 (other location) and accessory 4 (other assembly) are left out.
        assertEquals(Arrays.asList("Coussin déco 25", "Plaid 39"), names);
    }
}
