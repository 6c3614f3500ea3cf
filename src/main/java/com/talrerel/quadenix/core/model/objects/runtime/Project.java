package com.talrerel.quadenix.core.model.objects.runtime;

import com.talrerel.quadenix.core.model.interfaces.parts.ProjectListener;
import com.talrerel.quadenix.core.model.objects.runtime.environments.Environment;
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices;
import com.talrerel.quadenix.core.model.objects.server.Accessory;
import com.talrerel.quadenix.core.model.objects.server.Catalog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;

/**
 * A user's project: named furniture configurations shown together in an environment, with tags
 * (customer, seller, free tags). Configurations are kept by instance id in the order they were
 * added; the room of a 3D room environment is one of them, and can be hidden.
 */
public class Project implements Serializable {
    /** Id in the projects database, -1 while not saved. */
    private long id = -1L;
    public String name = "";
    private String photo;
    private Date creationDate = new Date();
    private Date lastUpdateDate = new Date();
    private boolean savedForUser;
    private boolean userModified;
    public final LinkedHashMap<Long, Configuration> configurations = new LinkedHashMap<>();
    /** The room configuration while it is hidden (not shown in the scene). */
    private Configuration hiddenRoomConfiguration;
    private final ArrayList<LocalTag> tags = new ArrayList<>();
    private final Environment environment = new Environment();
    /** Transformations of accessories moved in the scene, by configuration and accessory instance ids. */
    private final HashMap<Long, HashMap<Long, Object>> accessoryTransformations = new HashMap<>();
    public transient ProjectListener projectListener;

    public Project() {
    }

    // ----- identity

    public long id() {
        return id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Removes the database ids of the project and of its configurations, as for a new project. */
    public void removeAllIds() {
        id = -1L;
        savedForUser = false;
        for (Configuration configuration : configurations.values()) {
            configuration.setId(-1L);
        }
        if (hiddenRoomConfiguration != null) {
            hiddenRoomConfiguration.setId(-1L);
        }
    }

    public boolean isSaved() {
        return id > -1L;
    }

    /** Whether the user saved the project himself (not only an automatic save). */
    public boolean isSavedForUser() {
        return savedForUser && isSaved();
    }

    public void setSavedForUser() {
        savedForUser = true;
        userModified = false;
    }

    public boolean isUserModified() {
        return userModified;
    }

    public void setModified() {
        userModified = true;
        lastUpdateDate = new Date();
    }

    public String name() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String photo() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /** The project's photo, else the photo of its first configuration that has one. */
    public String mainPhoto() {
        if (photo != null) {
            return photo;
        }
        for (Configuration configuration : basicConfigurations()) {
            String configurationPhoto = configuration.mainPhoto();
            if (configurationPhoto != null) {
                return configurationPhoto;
            }
        }
        return null;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setDates(Date creationDate, Date lastUpdateDate) {
        this.creationDate = creationDate;
        this.lastUpdateDate = lastUpdateDate;
    }

    public Environment environment() {
        return environment;
    }

    // ----- tags

    public List<LocalTag> tags() {
        return tags;
    }

    public List<LocalTag> tagsOfCategory(LocalTag.ProjectTagCategory category) {
        List<LocalTag> result = new ArrayList<>();
        for (LocalTag tag : tags) {
            if (category.dbValue.equals(tag.category())) {
                result.add(tag);
            }
        }
        return result;
    }

    public LocalTag firstTagOfCategory(LocalTag.ProjectTagCategory category) {
        for (LocalTag tag : tags) {
            if (category.dbValue.equals(tag.category())) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Adds a tag of the category. Refused (false) when its name is blank or the project already has
     * a tag of this category with the same name, ignoring case.
     */
    public boolean addTagOfCategory(LocalTag tag, LocalTag.ProjectTagCategory category) {
        String tagName = tag.name() == null ? "" : tag.name().trim();
        if (tagName.isEmpty()) {
            return false;
        }
        for (LocalTag existing : tagsOfCategory(category)) {
            if (existing.name().trim().equalsIgnoreCase(tagName)) {
                return false;
            }
        }
        tags.add(new LocalTag(tagName, category.dbValue));
        return true;
    }

    /** Replaces the tags of the category by the given one (none when null). */
    public void replaceUniqueTagOfCategory(LocalTag tag, LocalTag.ProjectTagCategory category) {
        Iterator<LocalTag> iterator = tags.iterator();
        while (iterator.hasNext()) {
            if (category.dbValue.equals(iterator.next().category())) {
                iterator.remove();
            }
        }
        if (tag != null) {
            tags.add(new LocalTag(tag.name(), category.dbValue));
        }
    }

    // ----- configurations

    /** Adds the configuration and returns its instance id. */
    public long addConfiguration(Configuration configuration) {
        configurations.put(configuration.instanceId(), configuration);
        return configuration.instanceId();
    }

    public void addConfigurations(Collection<Configuration> toAdd) {
        for (Configuration configuration : toAdd) {
            addConfiguration(configuration);
        }
    }

    /**
     * Readies configurations that come into this project from elsewhere: the ones already saved in
     * another project lose their database id, so they are saved as new ones here.
     */
    public void prepareConfigurationsToAdd(Collection<Configuration> toAdd) {
        for (Configuration configuration : toAdd) {
            if (!configurations.containsKey(configuration.instanceId())) {
                configuration.setId(-1L);
            }
        }
    }

    /**
     * The configuration with this instance id, or null.
     *
     * @param includeHidden also look at the hidden room configuration
     */
    public Configuration getConfiguration(long instanceId, boolean includeHidden) {
        Configuration configuration = configurations.get(instanceId);
        if (configuration == null && includeHidden && hiddenRoomConfiguration != null
                && hiddenRoomConfiguration.instanceId() == instanceId) {
            return hiddenRoomConfiguration;
        }
        return configuration;
    }

    /** Removes the configuration, telling the project's listener. */
    public Configuration removeConfiguration(long instanceId) {
        accessoryTransformations.remove(instanceId);
        Configuration removed = configurations.remove(instanceId);
        if (removed != null && projectListener != null) {
            projectListener.onConfigurationRemoved(removed);
        }
        return removed;
    }

    public void clearConfigurations() {
        configurations.clear();
        accessoryTransformations.clear();
        hiddenRoomConfiguration = null;
    }

    /** Every configuration shown, the room included. */
    public List<Configuration> allConfigurations() {
        return new ArrayList<>(configurations.values());
    }

    /** The configurations of furniture, without the room. */
    public List<Configuration> basicConfigurations() {
        List<Configuration> result = new ArrayList<>();
        for (Configuration configuration : configurations.values()) {
            if (!configuration.isRoom()) {
                result.add(configuration);
            }
        }
        return result;
    }

    /** The room configuration: the hidden one when asked, else the shown one; null when none. */
    public Configuration roomConfiguration(boolean hidden) {
        if (hidden) {
            return hiddenRoomConfiguration;
        }
        for (Configuration configuration : configurations.values()) {
            if (configuration.isRoom()) {
                return configuration;
            }
        }
        return null;
    }

    public boolean hasHiddenRoomConfiguration() {
        return hiddenRoomConfiguration != null;
    }

    /** Takes the room configuration out of the shown ones, keeping it to show it again later. */
    public void hideRoomConfiguration() {
        Configuration room = roomConfiguration(false);
        if (room != null) {
            configurations.remove(room.instanceId());
            hiddenRoomConfiguration = room;
        }
    }

    public boolean hasConfigurationWithVariants() {
        for (Configuration configuration : basicConfigurations()) {
            if (configuration.hasFurniture() && !configuration.furniture().variants().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places a configuration of the project at new transformations.
     *
     * @return the configuration and whether its transformations changed, or null when the project
     * has no such configuration
     */
    public Pair<Configuration, Boolean> moveConfiguration(long instanceId, Object transformations) {
        Configuration configuration = configurations.get(instanceId);
        if (configuration == null) {
            return null;
        }
        boolean changed = !Objects.equals(configuration.transformations(), transformations);
        configuration.setTransformations(transformations);
        if (changed) {
            setModified();
        }
        return new Pair<>(configuration, changed);
    }

    /**
     * Places an accessory of a configuration at new transformations.
     *
     * @return the configuration, with the accessory and whether its transformations changed; null
     * when the project has no such configuration or accessory
     */
    public Pair<Configuration, Pair<Accessory, Boolean>> moveAccessory(long configurationInstanceId,
                                                                       long accessoryInstanceId, Object transformations) {
        Configuration configuration = configurations.get(configurationInstanceId);
        if (configuration == null) {
            return null;
        }
        Accessory accessory = configuration.accessoryForInstanceId(accessoryInstanceId);
        if (accessory == null) {
            return null;
        }
        HashMap<Long, Object> moved = accessoryTransformations.get(configurationInstanceId);
        if (moved == null) {
            moved = new HashMap<>();
            accessoryTransformations.put(configurationInstanceId, moved);
        }
        boolean changed = !Objects.equals(moved.put(accessoryInstanceId, transformations), transformations);
        if (changed) {
            setModified();
        }
        return new Pair<>(configuration, new Pair<>(accessory, changed));
    }

    /** The transformations an accessory was moved to, or null when it was not moved. */
    public Object accessoryTransformations(long configurationInstanceId, long accessoryInstanceId) {
        HashMap<Long, Object> moved = accessoryTransformations.get(configurationInstanceId);
        return moved == null ? null : moved.get(accessoryInstanceId);
    }

    /**
     * Readies the project to be saved as a new one.
     *
     * @param keepName      keep the name (else it is emptied, for a default one to be given)
     * @param keepTags      keep the tags
     * @param keepEnvironment keep the environment (else it is cleared)
     */
    public void prepareForCreation(boolean keepName, boolean keepTags, boolean keepEnvironment) {
        removeAllIds();
        userModified = false;
        Date now = new Date();
        creationDate = now;
        lastUpdateDate = now;
        if (!keepName) {
            name = "";
        }
        if (!keepTags) {
            tags.clear();
        }
        if (!keepEnvironment) {
            environment.clear();
        }
    }

    /**
     * Empties the project: configurations, environment and photo.
     *
     * @param keepIdentity keep the id, name and tags
     */
    public void clear(boolean keepIdentity) {
        clearConfigurations();
        environment.clear();
        photo = null;
        if (!keepIdentity) {
            id = -1L;
            savedForUser = false;
            name = "";
            tags.clear();
        }
    }

    // ----- prices

    private List<Configuration> pricedConfigurations(Collection<Long> instanceIds) {
        List<Configuration> result = new ArrayList<>();
        for (Configuration configuration : basicConfigurations()) {
            if (instanceIds == null || instanceIds.contains(configuration.instanceId())) {
                result.add(configuration);
            }
        }
        return result;
    }

    /** Sum of the configurations' prices (null when none has one). */
    public BigDecimal totalPrice() {
        BigDecimal total = null;
        for (Configuration configuration : basicConfigurations()) {
            BigDecimal price = configuration.price();
            if (price != null) {
                total = total == null ? price : total.add(price);
            }
        }
        return total;
    }

    public boolean displayPrice() {
        return displayPrice(null);
    }

    /**
     * Whether a total price is shown: there are configurations to price and each one's price is
     * shown.
     *
     * @param instanceIds the configurations to price, all when null
     */
    public boolean displayPrice(Collection<Long> instanceIds) {
        List<Configuration> priced = pricedConfigurations(instanceIds);
        if (priced.isEmpty()) {
            return false;
        }
        for (Configuration configuration : priced) {
            if (configuration.priceAsString() == null) {
                return false;
            }
        }
        return true;
    }

    public String priceAsString() {
        return priceAsString(null);
    }

    /**
     * The total price shown of the configurations (all when instanceIds is null), or null when it
     * is not shown.
     */
    public String priceAsString(Collection<Long> instanceIds) {
        if (!displayPrice(instanceIds)) {
            return null;
        }
        BigDecimal total = BigDecimal.ZERO;
        Catalog catalog = null;
        for (Configuration configuration : pricedConfigurations(instanceIds)) {
            BigDecimal price = ConfigurationPrices.displayedPrices(configuration).price();
            if (price != null) {
                total = total.add(price);
            }
            if (catalog == null) {
                catalog = configuration.catalog();
            }
        }
        return ConfigurationPrices.format(total, catalog);
    }

    // ----- copies

    /**
     * A copy with the same ids, content and environment; each configuration is a copy of the
     * configuration (same instance id).
     */
    public Project copy() {
        Project copy = new Project();
        copyIn(copy);
        return copy;
    }

    /** Makes target the same project as this one, its configurations being copies of these. */
    public void copyIn(Project target) {
        target.id = id;
        target.name = name;
        target.photo = photo;
        target.creationDate = creationDate;
        target.lastUpdateDate = lastUpdateDate;
        target.savedForUser = savedForUser;
        target.userModified = userModified;
        target.clearConfigurations();
        for (Map.Entry<Long, Configuration> entry : configurations.entrySet()) {
            Configuration copy = entry.getValue().copy();
            target.addConfiguration(copy);
            HashMap<Long, Object> moved = accessoryTransformations.get(entry.getKey());
            if (moved != null) {
                target.accessoryTransformations.put(copy.instanceId(), new HashMap<>(moved));
            }
        }
        target.hiddenRoomConfiguration = hiddenRoomConfiguration == null ? null : hiddenRoomConfiguration.copy();
        if (hiddenRoomConfiguration != null) {
            HashMap<Long, Object> movedInRoom = accessoryTransformations.get(hiddenRoomConfiguration.instanceId());
            if (movedInRoom != null) {
                target.accessoryTransformations.put(target.hiddenRoomConfiguration.instanceId(), new HashMap<>(movedInRoom));
            }
        }
        target.tags.clear();
        target.tags.addAll(tags);
        environment.copyIn(target.environment);
    }
}
