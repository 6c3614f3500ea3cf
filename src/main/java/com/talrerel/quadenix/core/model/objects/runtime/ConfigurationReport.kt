package com.talrerel.quadenix.core.model.objects.runtime

import com.talrerel.quadenix.core.model.interfaces.Modifiable
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.BaseTarget
import com.talrerel.quadenix.core.model.objects.server.Shade
import reports.toReportLine

/**
 * The possibilities report of a furniture: for each target (assembly location or zone) of each
 * part of its configurations, the parts seen on it and, detailed, those it can take. Reports of
 * several configurations of the furniture are merged into one.
 */
class ConfigurationReport(val configuration: Configuration) {

    /** One target: where it is (the part it stands on, its name) and the parts met on it. */
    class Row(val kind: String, val parent: String, val target: String) {
        val placed = LinkedHashSet<String>()
        val possible = LinkedHashSet<String>()
    }

    /** The rows by kind, parent and target. */
    val rows = LinkedHashMap<String, Row>()

    /**
     * Reads the configuration's targets and parts; [accessoriesFor] and [shadesFor], when given,
     * list the parts each target can take. [verbose] names the parts beside their references.
     */
    fun generateData(
        accessoriesFor: ((Configuration, PartInstance) -> Collection<Accessory>)?,
        shadesFor: ((Configuration, PartInstance) -> Collection<Shade>)?,
        verbose: Boolean,
    ) {
        for (modifiable in configuration.allModifiables()) {
            for (location in modifiable.allTargets(Modifiable.ModifiableType.ACCESSORIES)) {
                val instance = PartInstance.from(configuration, modifiable, location)
                add("accessory", modifiable, location, configuration.accessories()[instance],
                    accessoriesFor?.invoke(configuration, instance), verbose)
            }
            for (zone in modifiable.allTargets(Modifiable.ModifiableType.SHADES)) {
                val instance = PartInstance.from(configuration, modifiable, zone)
                add("shade", modifiable, zone, configuration.shades()[instance],
                    shadesFor?.invoke(configuration, instance), verbose)
            }
        }
    }

    private fun add(
        kind: String,
        modifiable: Modifiable,
        target: BaseTarget,
        placed: BasePart<*, *>?,
        possible: Collection<BasePart<*, *>>?,
        verbose: Boolean,
    ) {
        val parent = modifiable.reference() ?: ""
        val name = target.name() ?: target.id().toString()
        val row = rows.getOrPut("$kind/$parent/$name") { Row(kind, parent, name) }
        placed?.let { row.placed.add(label(it, verbose)) }
        possible?.forEach { row.possible.add(label(it, verbose)) }
    }

    /** Adds the rows of [other] to these: the parts met on the same targets are joined. */
    fun merge(other: ConfigurationReport) {
        for ((key, row) in other.rows) {
            val mine = rows.getOrPut(key) { Row(row.kind, row.parent, row.target) }
            mine.placed.addAll(row.placed)
            mine.possible.addAll(row.possible)
        }
    }

    companion object {
        private fun label(part: BasePart<*, *>, verbose: Boolean): String =
            if (verbose) "${part.internalReference()} (${part.name()})" else part.internalReference() ?: part.id().toString()

        /** The report as CSV lines, after a header line when [header]. */
        @JvmStatic
        fun toCSV(report: ConfigurationReport, detailed: Boolean, header: Boolean, verbose: Boolean): String {
            val furniture = report.configuration.furniture()
            val builder = StringBuilder()
            if (header) {
                builder.append(toReportLine(listOfNotNull("furniture", if (verbose) "name" else null, "kind", "parent", "target", "parts",
                    if (detailed) "possible" else null)))
            }
            for (row in report.rows.values) {
                builder.append(toReportLine(listOfNotNull(
                    furniture.internalReference() ?: "",
                    if (verbose) furniture.name() ?: "" else null,
                    row.kind,
                    row.parent,
                    row.target,
                    row.placed.joinToString(", "),
                    if (detailed) row.possible.joinToString(", ") else null,
                )))
            }
            return builder.toString()
        }
    }
}
