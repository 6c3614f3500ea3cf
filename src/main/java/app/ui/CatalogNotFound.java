/*
 * Rx subscribe action that never emits a value: each subscription fails at once with an
 * OpeningException of code 1. The exception carries the wrong link text and a cause naming the
 * catalog id.
 */
package app.ui;

import com.talrerel.quadenix.android.util.AppOpeningManager;

import io.reactivex.rxjava3.core.Emitter;
import emitter.OnSubscribe;
import errors.OpeningException;

public final class CatalogNotFound implements OnSubscribe {
	public final String wrongLinkText;
	public final long catalogId;

	public CatalogNotFound(String wrongLinkText, long catalogId) {
		this.wrongLinkText = wrongLinkText;
		this.catalogId = catalogId;
	}

	@Override
	public final void subscribe(Emitter emitter) {
		String wrongLinkText = this.wrongLinkText;
		long catalogId = this.catalogId;
		AppOpeningManager.DeepLinkParser deepLinkParser = AppOpeningManager.parser;
		// For catalog id 42, the cause message reads "Catalog id not found 42".
		emitter.onError(new OpeningException(wrongLinkText, new IllegalArgumentException("Catalog id not found " + Long.valueOf(catalogId)), 1));
	}
}
