package app.rating

import app.configurator.AppContext
import app.engagement.EngagementType
import app.preferences.Preferences
import com.talrerel.quadenix.android.TalrerelApplication
import java.util.concurrent.TimeUnit

/**
 * The user's answers to the engagement dialog (rating or store feedback), kept in the
 * preferences: whether to ask again, until which day it is postponed, how often it was declined
 * and how many times the configurator was left.
 */
class RatingState(
    var status: Int,
    var postponedUntilDay: Int,
    var declines: Int,
    var exits: Int,
) {
    companion object {
        const val ACTIVE = 0
        /** Answered: never asked again. */
        const val DONE = 2

        fun today(): Int = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()).toInt()
    }
}

/** The engagement dialog of the flavor and the answers given to it. */
object RatingFlow {
    private const val STATUS = "RATING_STATUS"
    private const val POSTPONED_UNTIL = "RATING_POSTPONED_UNTIL"
    private const val DECLINES = "RATING_DECLINES"
    private const val EXITS = "RATING_EXITS"

    /** The dialog the flavor asks with, or null when it asks nothing. */
    fun currentDialog(): EngagementType? = AppContext.instance.services().engagementType

    /** Applies [change] to the stored answers and stores them again. */
    @Synchronized
    fun update(change: (RatingState) -> Unit) {
        val context = TalrerelApplication.application
        val state =
            RatingState(
                Preferences.getInt(context, STATUS),
                Preferences.getInt(context, POSTPONED_UNTIL),
                Preferences.getInt(context, DECLINES),
                Preferences.getInt(context, EXITS),
            )
        change(state)
        Preferences.putInt(context, STATUS, state.status)
        Preferences.putInt(context, POSTPONED_UNTIL, state.postponedUntilDay)
        Preferences.putInt(context, DECLINES, state.declines)
        Preferences.putInt(context, EXITS, state.exits)
    }

    /** Asks again no sooner than [days] days from today. */
    fun postpone(days: Int) = update { it.postponedUntilDay = RatingState.today() + days }
}

/**
 * Counts one more exit and sets [confirmed] when the rating should be asked: still active, no
 * longer postponed, and the configurator left a few times already.
 */
class RatingCheck(private val confirmed: kotlin.jvm.internal.Ref.BooleanRef) : (RatingState) -> Unit {
    override fun invoke(state: RatingState) {
        state.exits++
        confirmed.element =
            state.status == RatingState.ACTIVE &&
            RatingState.today() >= state.postponedUntilDay &&
            state.exits >= MIN_EXITS
    }

    companion object {
        const val MIN_EXITS = 3
    }
}

/** Sets the answer status, RatingState.DONE to never ask again. */
class RatingUpdate(private val status: Int) : (RatingState) -> Unit {
    override fun invoke(state: RatingState) {
        state.status = status
    }
}

object RatingCounters {
    fun recordDecline() = RatingFlow.update { it.declines++ }
}
