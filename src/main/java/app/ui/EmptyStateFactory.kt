package app.ui

object EmptyStateFactory : () -> HelpStepBuilder? {

    /**
     * Always returns a new builder built with null, despite the nullable return type.
     */
    override fun invoke(): HelpStepBuilder? = HelpStepBuilder(null)
}
