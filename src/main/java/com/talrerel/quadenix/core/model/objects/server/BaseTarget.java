package com.talrerel.quadenix.core.model.objects.server;

import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A place of a structure or accessory parts go on: an assembly location (accessories) or a zone
 * (shades).
 */
public abstract class BaseTarget implements Serializable {

    /**
     * The columns targets share.
     */
    public static class TargetTempData {
        public long id;
        public String name;
        public String guidance;
        public long position;
        public String configTarget;
        public Boolean isVisibleInRecap;
        public boolean overridable;
        public boolean filterable;
        public boolean autoApplyEverywhere;
        public boolean autoAddOnTheme;
        public Boolean isMasterTarget;
        public Boolean isLinkedToSimilarTargets;
        public Catalog catalog;
    }

    protected final long id;
    protected final String name;
    protected final String guidance;
    protected final long position;
    protected final List<String> configTargets;
    protected final boolean visibleInRecap;
    protected final boolean overridable;
    protected final boolean filterable;
    protected final boolean autoApplyEverywhere;
    protected final boolean autoAddOnTheme;
    protected final boolean masterTarget;
    protected final boolean linkedToSimilarTargets;
    protected final Catalog catalog;

    protected BaseTarget(TargetTempData data) {
        this.id = data.id;
        this.name = data.name;
        this.guidance = data.guidance;
        this.position = data.position;
        this.configTargets = splitTargets(data.configTarget);
        this.visibleInRecap = data.isVisibleInRecap == null || data.isVisibleInRecap;
        this.overridable = data.overridable;
        this.filterable = data.filterable;
        this.autoApplyEverywhere = data.autoApplyEverywhere;
        this.autoAddOnTheme = data.autoAddOnTheme;
        this.masterTarget = data.isMasterTarget == null || data.isMasterTarget;
        this.linkedToSimilarTargets = data.isLinkedToSimilarTargets == null || data.isLinkedToSimilarTargets;
        this.catalog = data.catalog;
    }

    private static List<String> splitTargets(String configTarget) {
        if (configTarget == null || configTarget.isEmpty()) {
            return null;
        }
        List<String> targets = new ArrayList<>();
        for (String target : configTarget.split(",")) {
            if (!target.trim().isEmpty()) {
                targets.add(target.trim());
            }
        }
        return Collections.unmodifiableList(targets);
    }

    public long id() {
        return id;
    }

    public String name() {
        return name;
    }

    public String guidance() {
        return guidance;
    }

    public long position() {
        return position;
    }

    /**
     * @return The configuration targets (names the quote gives the place), or null when none
     */
    public List<String> configTargets() {
        return configTargets;
    }

    public boolean isVisibleInRecap() {
        return visibleInRecap;
    }

    public boolean isOverridable() {
        return overridable;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public boolean isAutoApplyEverywhere() {
        return autoApplyEverywhere;
    }

    public boolean isAutoAddOnTheme() {
        return autoAddOnTheme;
    }

    public boolean isMasterTarget() {
        return masterTarget;
    }

    public boolean isLinkedToSimilarTargets() {
        return linkedToSimilarTargets;
    }

    /**
     * Whether a part applied everywhere on this target goes on other as well: both apply
     * everywhere, this one is linked to similar targets, and they are the same kind of target
     * with the same name. The second value tells whether other is this very target.
     */
    public kotlin.Pair<Boolean, Boolean> shouldLinkAutoApplyTo(BaseTarget other) {
        boolean link = autoApplyEverywhere && other.isAutoApplyEverywhere() && linkedToSimilarTargets
                && getClass() == other.getClass() && java.util.Objects.equals(name(), other.name());
        return new kotlin.Pair<>(link, id() == other.id());
    }

    public Catalog catalog() {
        return catalog;
    }

    /**
     * @return The anchors or materials a part put on the target covers
     */
    public abstract List<PartInstance.PartTarget> partTargets();
}
