package app.download

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.api.APIEndpoint
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode
import com.talrerel.quadenix.core.model.enums.api.ApiType
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import app.datalayer.DataLayerRegistry
import java.io.Serializable

/**
 * Container for api calls for an endpoint.
 */
class EndpointCalls(
    @JvmField val endpoint: APIEndpoint,
    val cacheEnabled: Boolean,
) : Serializable {
    var currentStep = 0

    /**
     * Api name (endpoint.apiName).
     */
    @JvmField
    val apiName: String = endpoint.apiName!!

    /**
     * Cached calls.
     */
    val cachedCalls = mutableListOf<ApiCall>()

    /**
     * List of api types of this endpoint.
     */
    val apiTypes = mutableListOf<ApiType>()

    /**
     * Dictionary of all calls, classed by their api types.
     */
    val callsByType = mutableMapOf<ApiType, MutableList<ApiCall>>()

    /**
     * Fill the call dictionary.
     */
    fun addCall(
        call: ApiCall,
        withSteps: Boolean,
    ) {
        val apiType = call.type
        val calls =
            callsByType.getOrPut(apiType) {
                mutableListOf()
            }
        calls.add(call)

        if (withSteps) {
            // Spread the ui steps of the type over its calls, the last call takes the rounding rest
            val totalSteps = call.type.uiSteps()
            val preCalculatedSteps = call.type.preCalculatedSteps()
            if (calls.isEmpty() ||
                totalSteps == 0
            ) {
                // With zero ui steps for the type, no call gets a share.
                preCalculatedSteps.clear()
            } else {
                val totalApiCalls = calls.size
                // Example: 10 steps over 3 calls gives 3.33 per call; flooring the running total
                // (0, 3.33, 6.66, 10) yields shares 3, 3 and 4.
                val apiStep = totalSteps.toDouble() / totalApiCalls
                var apiStepCounter = 0.0

                // The split is rebuilt for every call of the type each time one is added, so it
                // always matches the current call count.
                for (apiCallIndex in 0 until totalApiCalls) {
                    val addedSteps = Math.floor(apiStepCounter).toInt()
                    apiStepCounter += apiStep
                    val floorStepCounter = Math.floor(apiStepCounter).toInt()
                    val stepSize =
                        floorStepCounter - addedSteps

                    preCalculatedSteps[apiCallIndex] = stepSize
                }

                // Floating error can leave the running total just under totalSteps (9.999 floors
                // to 9); the last call takes whatever is missing so the shares sum exactly to
                // totalSteps.
                val totalCorrecterSteps =
                    preCalculatedSteps.values.sum()
                if (totalCorrecterSteps != totalSteps) {
                    preCalculatedSteps[totalApiCalls - 1] =
                        preCalculatedSteps[totalApiCalls - 1]!! +
                        (totalSteps - totalCorrecterSteps)
                }
            }
        }
    }

    /**
     * Get the number of ui steps of this endpoint.
     */
    fun countSteps(): Int {
        var size = 0
        for (type in apiTypes) {
            if (type == ApiType.TALREREL) {
                // Served from cache, each cached call is one step; otherwise the single direct
                // call counts as one, matching callsFor.
                size +=
                    if (cacheEnabled && endpoint.isCachedJsonCompatible()) {
                        cachedCalls.size
                    } else {
                        1
                    }
            } else {
                size += type.uiSteps()
            }
        }
        return size
    }

    /**
     * List all calls required by the requested api type.
     */
    fun callsFor(apiType: ApiType): List<ApiCall> =
        if (apiType == ApiType.TALREREL) {
            (if (cacheEnabled && endpoint.isCachedJsonCompatible()) {
                cachedCalls
            } else {
                // A null direct call yields an empty list.
                directCall()?.let { listOf(it) }
            }) ?: emptyList()
        } else {
            callsByType[apiType] ?: emptyList()
        }

    /**
     * Build the direct call to the api.
     */
    fun directCall(): ApiCall? {
        val params = mutableMapOf<String, Any>()
        if (endpoint.directCallMode ==
            ApiCallMode.GET
        ) {
            params["application"] =
                Model.instance().text(Strings.APPLICATION_ID)
        }
        if (endpoint == APIEndpoint.JSONS) {
            // user_id is only sent when the autologin data holds a secondary user id; otherwise
            // the parameter is left out.
            DataLayerRegistry.autologin().let {
                it.load()
                it.userInfo?.secondaryUserId
            }?.let {
                params["user_id"] = it
            }
        }
        return endpoint.directCall(params)
    }

    /**
     * @return True if this endpoint needs a diff to update
     */
    fun needsDiff() =
        !cacheEnabled &&
            endpoint.isDiffCompatible() &&
            apiTypes.any { it == ApiType.TALREREL }

    override fun toString() = "$endpoint with apis : $apiTypes"
}
