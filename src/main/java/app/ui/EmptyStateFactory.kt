package app.ui

object EmptyStateFactory : () -> HelpStepBuilder? {

    /**
     * Always returns a new builder, despite the nullable return type.
     */
    override fun invoke(): HelpStepBuilder? = HelpStepBuilder()
}
