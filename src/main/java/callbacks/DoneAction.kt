package callbacks

/** Runs once a task is done; usable wherever Rx takes an Action. */
fun interface DoneAction : io.reactivex.rxjava3.functions.Action
