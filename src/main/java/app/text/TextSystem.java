/*
 * Owns the presenter for dimension text and holds the style and render state used to build it. The
 * constructor applies the Montserrat style, resets, and subscribes to three ObjectLayer streams
 * whose events reach the private handlers, which pass changes to the presenter when one exists.
 * updateView builds a new presenter from the TextSession on the view's root, or retargets the
 * current one when the root is the same. setStyle, reset and dispose each release and drop the
 * presenter. update drives the presenter only when the system is enabled and dirty and a render
 * state is set.
 */
package app.text;

import app.config.PoiComponentFactory;
import app.measure.DimensionType;
import app.scene5.ObjectLayer;
import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;
import furniture.ChildObj;
import furniture.EventDispatcher;
import furniture.Furniture2;
import graphics.RenderContext;
import layout.ComponentTypes;
import presenters.DimensionPresenter;
import render3d.Renderer3D;

public final class TextSystem extends Screen {
    public static final int TEXT_COMPONENT_ID;
    public TextStyle style;
    public DimensionPresenter presenter;
    public boolean enabled = true;
    /**
     * update does nothing while this is null, and updateView passes it as it stands to construct.
     */
    public RenderContext.State renderState;
    /** The renderer the placer hands over, drawing the text of this system. */
    public TextRenderer textRenderer;

    public final int[] componentIds;
    /**
     * Read by update and by TextRenderer.render. reset clears it, and nothing in this class sets
     * it to true.
     */
    public boolean dirty;
    static {
        TEXT_COMPONENT_ID = ServiceLocator.typeIdOf(PoiComponentFactory.typeOne);
    }

    public TextSystem() {
        // Returned by getRequiredComponents: the 3D, layout and text-render component ids.
        this.componentIds = new int[]{Renderer3D.componentId, ComponentTypes.componentId, TextRenderer.componentId};

        this.dirty = false;
        this.setStyle(TextStyle.MONTSERRAT_STYLE);
        this.reset();
        ObjectLayer.mapUpdated.subscribe(new TextChangeListener(this, 0));
        // Added models go through EventDispatcher with kind 1. Map updates go through
        // TextChangeListener kind 0 to forwardEvent, and removals go through kind 1 to
        // forwardUpdate.
        ObjectLayer.modelAdded.subscribe(new EventDispatcher(this, 1));
        ObjectLayer.modelRemoved.subscribe(new TextChangeListener(this, 1));
    }

    /**
     * This and onViewUpdate behave the same way: each tells the presenter, if there is one, that a
     * child changed, passing false as the flag.
     */
    private void onLayoutUpdate(ChildObj item) {
        if (this.presenter != null) {
            this.presenter.onChildChanged(item, false);
        }

    }

    private void onViewUpdate(ChildObj item) {
        if (this.presenter != null) {
            this.presenter.onChildChanged(item, false);
        }

    }

    private void onLabelEvent(ObjectLayer.ObjectMap event) {
        if (this.presenter != null) {

            this.presenter.onMapChanged(event);
        }

    }

    /**
     * Carries a dimension model onto an entity. createEvent turns it into a TextSession holding
     * the same model.
     */
    public static class TextComponent extends Screen.Component {
        public final DimensionType model;

        public TextComponent(DimensionType model) {
            super(TextSystem.TEXT_COMPONENT_ID);
            this.model = model;
        }

        public static DimensionType getModel(TextComponent component) {
            return component.model;
        }

    }

    /**
     * Holds the model for one entity. updateView reads it from the root parent to construct
     * presenters, and its lifecycle hooks are empty.
     */
    public static class TextSession extends ScreenEvent.Base {
        public final DimensionType model;

        public TextSession(DimensionType model) {
            this.model = model;
        }

        public static DimensionType getModel(TextSession session) {
            return session.model;
        }

        @Override
        public int getTypeId() {
            return TextSystem.TEXT_COMPONENT_ID;
        }

        @Override
        public void attach() {
        }

        @Override
        public void detach() {
        }

        @Override
        public void refresh() {
        }

        @Override
        public void dispose() {
        }
    }

    /**
     * A two-value toggle: next() returns DIMENSION for OVERALL and OVERALL for DIMENSION.
     */
    public enum MeasureMode {
        OVERALL,
        DIMENSION;

        public MeasureMode next() {
            return this == OVERALL ? DIMENSION : OVERALL;
        }
    }

    @Override
    public ScreenEvent createEvent(Entity entity, Screen.Component component) {
        TextComponent textComponent = (TextComponent) component;
        return new TextSession(TextComponent.getModel(textComponent));
    }

    @Override
    public void update() {
        if (this.enabled && this.dirty) {

            RenderContext.State state = this.renderState;
            if (state != null && this.presenter != null) {
                DimensionPresenter presenter = this.presenter;
                presenter.update(state);
            }
        }

    }

    public void setStyle(TextStyle value) {
        this.style = value;
        if (this.presenter != null) {
            this.presenter.release();
            this.presenter = null;
        }

    }

    public void updateView(Furniture2 view) {
        if (view != null) {
            // A new presenter is built when none exists or when the view sits under a different
            // root. A view under the same root only moves the existing presenter's target.
            boolean replacePresenter = this.presenter == null || this.presenter.getRoot() != view.getRootParent();

            if (replacePresenter) {
                if (this.presenter != null) {
                    this.presenter.release();
                }

                // If getComponent returns null here, getModel throws a NullPointerException, so
                // the root must carry a TextSession under this id.
                TextSession session = (TextSession) view.getRootParent().getComponent(TEXT_COMPONENT_ID);
                // Because setStyle drops the old presenter, the next call here rebuilds it with
                // the new style and the current render state.
                this.presenter = TextSession.getModel(session).construct(this.style, view, this.renderState);
            } else {
                this.presenter.setTarget(view);
            }

        }
    }

    @Override
    public int[] getRequiredComponents() {
        return this.componentIds;
    }

    public void reset() {
        this.dirty = false;
        if (this.presenter != null) {
            DimensionPresenter presenter = this.presenter;
            presenter.release();
            this.presenter = null;
        }

    }

    @Override
    public void dispose() {
        if (this.presenter != null) {
            this.presenter.release();
            this.presenter = null;
        }

    }

    public boolean hasActivePresenter() {
        return this.presenter != null && this.presenter.getView().isVisible() && !this.presenter.getView().isClosing();
    }

    @Override
    public boolean accepts(Entity entity, Screen.Component component) {
        // Refuses a text component on an entity that already has one.
        return component.id == TEXT_COMPONENT_ID && !entity.hasComponent(TEXT_COMPONENT_ID);
    }

    @Override
    public int getComponentId() {
        return TEXT_COMPONENT_ID;
    }

    /**
     * These static bridges let the listeners reach the private handlers. forwardLayout routes to
     * onLayoutUpdate, which has the same effect as onViewUpdate.
     */
    public static void forwardUpdate(TextSystem text, ChildObj it) {
        text.onViewUpdate(it);
    }

    public static void forwardEvent(TextSystem text, ObjectLayer.ObjectMap it) {
        text.onLabelEvent(it);
    }

    public static void forwardLayout(TextSystem text, ChildObj it) {
        text.onLayoutUpdate(it);
    }

    @Override
    public void initialize() {

    }
}
