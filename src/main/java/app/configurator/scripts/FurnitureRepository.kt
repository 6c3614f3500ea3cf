package app.configurator.scripts

/** The files the furniture reports of the scripts are written in. */
object FurnitureRepository {
    /** The report of the themes of the furnitures, in the scripts' results folder. */
    const val REPORT_FILE = "themes_report.csv"
}
