package imaging

/** How a picture is scaled into its view: whole inside it, or filling it. */
enum class ScaleStrategy { FIT, FILL }
