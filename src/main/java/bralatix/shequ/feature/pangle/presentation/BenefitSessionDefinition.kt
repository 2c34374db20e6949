/*
 * Holds one session's keys, display title and time, and its start and end minutes.
 */
package bralatix.shequ.feature.pangle.presentation

internal data class BenefitSessionDefinition(
    val plazaKey: String,
    val sessionKey: String,
    val title: String,
    val time: String,
    val startMinutes: Int,
    val endMinutes: Int
)
