package screens

/**
 * A screen as the analytics name it when it is shown.
 */
class Screen private constructor(val type: Type) {

    enum class Type(val analyticsKey: String) {
        WEB_LINK("web_link"),
        YOUR_FEEDBACK("your_feedback")
    }

    companion object {
        @JvmStatic
        fun create(type: Type): Screen = Screen(type)
    }
}
