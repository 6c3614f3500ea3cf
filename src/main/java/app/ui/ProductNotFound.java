/*
 * Rx subscribe action that fails each subscription at once with an OpeningException of code 5. The
 * exception carries the wrong link text and a cause saying which product was not found.
 */
package app.ui;

import com.talrerel.quadenix.android.util.AppOpeningManager;

import io.reactivex.rxjava3.core.Emitter;
import emitter.OnSubscribe;
import errors.OpeningException;

public final class ProductNotFound implements OnSubscribe {
	public final Long productId;
	public final String ref;
	public final String wrongLinkText;

	public ProductNotFound(Long productId, String ref, String wrongLinkText) {
		this.productId = productId;
		this.ref = ref;
		this.wrongLinkText = wrongLinkText;
	}

	@Override
	public final void subscribe(Emitter emitter) {
		Long productId = this.productId;
		String ref = this.ref;
		String wrongLinkText = this.wrongLinkText;
		AppOpeningManager.DeepLinkParser deepLinkParser = AppOpeningManager.parser;
		String detail;
		// The id wins over ref. Id 7 gives "No product with id 7", a null id with ref "A1" gives
		// "No product with ref A1", and neither gives "No product with no information".
		if (productId == null) {
			detail = ref != null ? "ref " + ref : "no information";
		} else {
			detail = "id " + productId;
		}
		emitter.onError(new OpeningException(wrongLinkText, new IllegalArgumentException("No product with " + detail), 5));
	}
}
