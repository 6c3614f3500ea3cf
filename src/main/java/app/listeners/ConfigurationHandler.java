/*
 * Consumer for a datasheet fragment's configuration stream. Kind 0 takes a Configuration and
 * either hands it straight to a success consumer or starts a project download first. Any other
 * kind takes a Throwable and reports it through the fragment.
 */
package app.listeners;

import app.configurator4.DisposableRegistry;
import app.configurator4.ProjectDownloadTask;

import com.talrerel.quadenix.core.model.objects.runtime.Configuration;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigurationHandler implements Consumer {
    public final int kind;
    public final DatasheetFragment2 owner;

    public ConfigurationHandler(DatasheetFragment2 datasheetFragment2, int i) {
        this.kind = i;
        this.owner = datasheetFragment2;
    }

    @Override // functions.Consumer
    public final void accept(Object obj) {
        int i = this.kind;
        if (i != 0) {
            DatasheetFragment2 datasheetFragment2 = this.owner;
            Throwable th = (Throwable) obj;
            Intrinsics.checkNotNullParameter(datasheetFragment2, "this$0");
            Intrinsics.checkNotNullExpressionValue(th, "it");
            datasheetFragment2.reportError(th);
            return;
        }
        DatasheetFragment2 datasheetFragment22 = this.owner;
        Configuration configuration = (Configuration) obj;
        Intrinsics.checkNotNullParameter(datasheetFragment22, "this$0");
        Intrinsics.checkNotNullExpressionValue(configuration, "it");
        DisposableRegistry disposableRegistry = datasheetFragment22.disposables;
        // New handlers are built for each configuration: a kind-1 instance of this class receives
        // download errors, and a kind-1 ConfigurationConsumer receives the configuration once it
        // is ready.
        ConfigurationHandler configurationHandler = new ConfigurationHandler(datasheetFragment22, 1);
        ConfigurationConsumer configurationConsumer = new ConfigurationConsumer(datasheetFragment22, 1);
        Intrinsics.checkNotNullParameter(disposableRegistry, "subscription");
        // Without a predefined project the configuration is used right away
        if (configuration.predefinedProject() == null) {
            configurationConsumer.accept(configuration);
        } else {
            // The download task is stored in the fragment's disposables under the key
            // ProjectDownload and is given both handlers for its outcome.
            disposableRegistry.replace("ProjectDownload", new ProjectDownloadTask(configuration, configurationConsumer, configurationHandler));
        }
    }
}
