/*
 * Forwards a variant selection to the adapter's RecapListener when invoked.
 */
package app.cart2

class RecapRefreshAction(val recapAdapter: RecapAdapter2) : Function0<Unit> {

    override fun invoke() {
        recapAdapter.recapListener.onVariantSelected()
    }
}
