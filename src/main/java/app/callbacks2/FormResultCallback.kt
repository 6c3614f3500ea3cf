package app.callbacks2

import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult

/**
 * Callback receiving a form result.
 */
interface FormResultCallback {
    /**
     * data may be null, but logicResult is always non-null.
     */
    fun onFormResult(data: Any?, logicResult: SenderFormResult)
}
