/*
 * Builds configurations with newConfiguration, standardConfiguration and putShade, then checks
 * Configuration.price() and ecotax() with and without a price rule on the shade id. Each putShade
 * stores a separate displayed part with the same shade id. That part sits on the structure (parent
 * -1, level 1) or on the accessory (its idAsParent, level 2), on one zone and some of its
 * materials. The price rule then decides which of these uses are charged. A null furniture price
 * checks a configuration that has no amount at all.
 */
package com.talrerel.quadenix.core.model.objects.runtime.price;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.talrerel.quadenix.core.model.enums.prices.Application;
import com.talrerel.quadenix.core.model.enums.prices.Variable;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance.PartCompatibility;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance.PartLocation;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance.PartTarget;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.server.Accessory;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import com.talrerel.quadenix.core.model.objects.server.Shade;
import com.talrerel.quadenix.core.model.objects.server.Structure;
import com.talrerel.quadenix.core.model.objects.server.Zone;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * A configuration's price: furniture, accessories, and shades charged by their price rules.
 * The configuration here: furniture 1000 (eco-tax 5), an accessory 100 on the structure, and the
 * same shade (id 7, price 10, eco-tax 1) on zone 1 of the structure and on zones 1 and 2 of the
 * accessory.
 */
public class ConfigurationPricesTest {
    private static final long SHADE_ID = 7L;

    /**
     * JUnit 4 makes a new test instance for each test method, so the zones added by
     * newConfiguration always go on a fresh structure.
     */
    private final Structure structure = new Structure(new Structure.StructureTempData());
    private Configuration configuration;

    /** A configuration of a furniture at this price, whose structure has zones 1 and 2. */
    private void newConfiguration(Double furniturePrice) {
        Furniture.FurnitureTempData data = new Furniture.FurnitureTempData();
        data.price = furniturePrice;
        // The furniture eco-tax of 5 exists only when there is a price, so the priceless
        // configuration has no eco-tax either.
        data.ecotax = furniturePrice == null ? null : 5.0;
        structure.zones().add(zone(1L));
        structure.zones().add(zone(2L));
        configuration = new Configuration(new Furniture(data), null, structure, null);
    }

    private static Zone zone(long id) {
        Zone.ZoneTempData data = new Zone.ZoneTempData();
        data.id = id;
        // Each zone's materials are id*10+1 and id*10+2, for example 11 and 12 for zone 1 and 21
        // and 22 for zone 2. These are the material ids that putShade targets.
        data.materialIds = Arrays.asList(id * 10 + 1, id * 10 + 2);
        return new Zone(data);
    }

    private void standardConfiguration() {
        newConfiguration(1000.0);
        Accessory.AccessoryTempData data = new Accessory.AccessoryTempData();
        data.id = 50L;
        data.price = 100.0;
        // The accessory sits at level 1 with parent -1, the same location putShade uses for the
        // structure, and it has no targets.
        data.relationship = PartInstance.from(null,
                new PartLocation(1, -1L, Collections.<PartTarget>emptyList()), new PartCompatibility(0L, 10L));
        Accessory accessory = new Accessory(data);
        configuration.storeDisplayedPart(accessory);
        putShade(10.0, -1L, 1L, 11L, 12L);
        // idAsParent names the accessory as the parent, which putShade turns into a level-2
        // location.
        putShade(10.0, accessory.idAsParent(), 1L, 11L, 12L);
        putShade(10.0, accessory.idAsParent(), 2L, 21L, 22L);
    }

    /** Puts the shade on the given materials of zone zoneId of the part named by parentId. */
    private void putShade(Double price, long parentId, long zoneId, Long... materialIds) {
        Shade.ShadeTempData data = new Shade.ShadeTempData();
        data.id = SHADE_ID;
        data.price = price;
        data.ecotax = price == null ? null : 1.0;
        // Parent -1 means level 1 and any other parent means level 2; the zone id goes in the
        // second value of the compatibility.
        data.relationship = PartInstance.from(null,
                new PartLocation(parentId == -1L ? 1 : 2, parentId, PartTarget.from(Arrays.asList(materialIds))),
                new PartCompatibility(0L, zoneId));
        configuration.storeDisplayedPart(new Shade(data));
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        assertNotNull("no amount, expected " + expected, actual);
        // compareTo ignores scale, so "1130" matches 1130.00, which BigDecimal.equals would
        // reject.
        assertEquals("amount " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }

    @Test
    public void shadeWithoutRuleCostsItsOwnPriceOnEachUse() {
        standardConfiguration();
        // The price is 1000 + 100 + 3 uses × 10 = 1130. The eco-tax is the furniture's 5 plus 3
        // shade eco-taxes of 1, which is 8.
        assertAmount("1130", configuration.price());
        assertAmount("8", configuration.ecotax());
    }

    @Test
    public void ruleOnAccessoriesChargesTheUsesOnAccessoriesOnly() {
        standardConfiguration();
        configuration.setPriceRule(SHADE_ID, new PriceRule(Variable.IGNORE_PRICE, Application.ACCESSORIES));
        // 1110 = 1000 + 100 + 2 × 10: the two uses on the accessory are charged and the use on the
        // structure is not.
        assertAmount("1110", configuration.price());
    }

    @Test
    public void percentOfFurniturePriceIsChargedOnceByConfigurationWithoutEcotax() {
        standardConfiguration();
        configuration.setPriceRule(SHADE_ID, new PriceRule(Variable.PERCENT_FURNITURE_PRICE, Application.ONCE_BY_CONFIGURATION));
        // 10 % of 1000 on the first use, nothing on the other ones.
        assertAmount("1200", configuration.price());
        // Only the furniture's 5 remains; the three shade eco-taxes of 1 are left out under this
        // rule.
        assertAmount("5", configuration.ecotax());
    }

    @Test
    public void ruleByTargetSparesTheFirstUseOnEachTarget() {
        newConfiguration(1000.0);
        // Two uses on zone 1 of the structure (one material each), one on zone 2.
        putShade(10.0, -1L, 1L, 11L);
        putShade(10.0, -1L, 1L, 12L);
        putShade(10.0, -1L, 2L, 21L, 22L);
        configuration.setPriceRule(SHADE_ID, new PriceRule(Variable.IGNORE_PRICE, Application.ALL_BUT_ONE_BY_TARGET));
        // 1020 is the furniture's 1000 plus two of the three shade uses at 10 each.
        assertAmount("1020", configuration.price());
    }

    @Test
    public void configurationWithoutAnyPriceHasNone() {
        newConfiguration(null);
        putShade(null, -1L, 1L, 11L, 12L);
        putShade(null, -1L, 2L, 21L, 22L);
        // With no price on either the furniture or the shades, the result is null rather than
        // zero.
        assertNull(configuration.price());
        // A rule on a shade without price gives no price either.
        configuration.setPriceRule(SHADE_ID, new PriceRule(Variable.IGNORE_PRICE, Application.ONCE_BY_CONFIGURATION));
        assertNull(configuration.price());
    }
}
