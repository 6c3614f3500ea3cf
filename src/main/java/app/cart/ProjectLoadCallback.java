/*
 * Handles a loaded Configuration in one of two ways, chosen by which constructor built the
 * callback. Kind 0 wraps the configuration in a fresh Project and hands one classic recap view of
 * it to the owning CartHelper. Kind 1 either opens an already-loaded predefined project or starts
 * a new ProjectState session, and registers the work in the shared DisposableRegistry.
 */
package app.cart;

import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView;

import app.configurator4.ConfiguratorLauncher;
import app.configurator4.DisposableRegistry;

import callbacks.DoneAction;
import callbacks.ValueConsumer;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import java.util.Collection;

import app.scene8.ProjectState;

import app.transformation.DefaultRotation;
import app.transformation.DefaultTranslation;
import app.transformation.TransformationSet;

public final class ProjectLoadCallback implements ValueConsumer {
	/**
	 * Set only by the constructors: 0 by the CartHelper one and 1 by the load-mode one. Any value
	 * other than 0 takes the default branch of accept.
	 */
	public final int kind;
	/**
	 * Holds the CartHelper owner for kind 0 and the ProjectLoadMode for kind 1, so accept casts it
	 * differently per branch.
	 */
	public final Object target;
	public final DisposableRegistry subscriptions;
	/**
	 * Holds the DoneAction for kind 0 and the Configuration to fall back on for kind 1.
	 */
	public final Object payload;
	public final Consumer onError;

	@Override
	public final void accept(Object value) {
		switch (kind) {
			case 0: {
				CartHelper owner = (CartHelper) this.target;
				DisposableRegistry subscriptions = this.subscriptions;
				DoneAction onDone = (DoneAction) this.payload;
				Consumer onError = this.onError;
				Configuration configuration = (Configuration) value;
				// Each Kotlin Intrinsics check throws a NullPointerException if its argument is
				// null, so a callback built with a null field fails here, before any project is
				// created.
				Intrinsics.checkNotNullParameter(owner, "this$0");
				Intrinsics.checkNotNullParameter(subscriptions, "$subscriptions");
				Intrinsics.checkNotNullParameter(onDone, "$onDone");
				Intrinsics.checkNotNullParameter(onError, "$onError");
				Project project = new Project();
				long configurationId = project.addConfiguration(configuration);
				ProjectRecapView.Companion companion = ProjectRecapView.Companion;
				// The configuration is read back by the id that addConfiguration returned, and
				// checkNotNull throws if the project does not return it.
				Configuration added = project.getConfiguration(configurationId, false);
				Intrinsics.checkNotNull(added);
				// The recap list always holds exactly one view, built from the re-read
				// configuration and its new project.
				owner.subscribeToRecaps(subscriptions, onDone, onError, CollectionsKt.listOf(companion.classicUsage(added, project)), null, false);
				return;
			}
			default: {
				DisposableRegistry subscriptions = this.subscriptions;
				ProjectState.ProjectLoadMode loadMode = (ProjectState.ProjectLoadMode) this.target;
				Configuration configuration = (Configuration) this.payload;
				Consumer onError = this.onError;
				Configuration loaded = (Configuration) value;
				Intrinsics.checkNotNullParameter(subscriptions, "$subscriptions");
				Intrinsics.checkNotNullParameter(loadMode, "$loadMode");
				Intrinsics.checkNotNullParameter(configuration, "$configuration");
				Intrinsics.checkNotNullParameter(onError, "$onError");
				// The loaded value only decides which path is taken; the fallback path below
				// stores the captured configuration, not the loaded one.
				if (loaded.hasLoadedPredefinedProject()) {
					Project loadedProject = loaded.predefinedProject().loadedProject;
					Collection<Configuration> basicConfigurations = loadedProject.basicConfigurations();
					Intrinsics.checkNotNullExpressionValue(basicConfigurations, "project.basicConfigurations()");
					Configuration first = CollectionsKt.firstOrNull(basicConfigurations);
					if (first != null) {
						// Only the first basic configuration, if there is one, gets its
						// transformations reset to a default translation and rotation before the
						// project is opened.
						first.setTransformations(new TransformationSet(new DefaultTranslation(), new DefaultRotation()));
					}
					ConfiguratorLauncher.openProject(subscriptions, onError, loadedProject, loadMode, false);
				} else {
					ProjectState session = new ProjectState();
					session.setLoadMode(loadMode);
					session.project.addConfiguration(configuration);
					// The session is registered under a fixed key, together with the load mode and
					// error handler.
					subscriptions.add("ConfiguratorOpennerKey", new ConfiguratorLauncher.LoadStateAction(session, onError, null));
				}
				return;
			}
		}
	}

	public ProjectLoadCallback(CartHelper owner, DisposableRegistry subscriptions, DoneAction onDone, ValueConsumer onError) {
		super();
		this.kind = 0;
		this.target = owner;
		this.subscriptions = subscriptions;
		this.payload = onDone;
		this.onError = onError;
	}

	public ProjectLoadCallback(DisposableRegistry subscriptions, ProjectState.ProjectLoadMode loadMode, Configuration configuration, Consumer<? super Throwable> onError) {
		super();
		this.kind = 1;
		this.subscriptions = subscriptions;
		this.target = loadMode;
		this.payload = configuration;
		this.onError = onError;
	}
}
