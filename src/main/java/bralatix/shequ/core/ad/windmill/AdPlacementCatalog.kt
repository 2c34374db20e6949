/*
 * Maps ad placement ids to slot types and welfare codes to placement ids. resolveAdType trims its
 * input and falls back to RECOMMEND, and resolveTypeCode returns that type's code string. Welfare
 * codes pair a session number with a task index. welfarePlacementId reads the session part, and
 * allWelfareCodes enumerates every session/task pair from the same session table.
 */
package bralatix.shequ.core.ad.windmill

object AdPlacementCatalog {

    private val placementTypeMap = mapOf(
        // type=1 开屏
        "9752673649595406" to AdSlotType.SPLASH,
        "9578879376455619" to AdSlotType.SPLASH,
        // type=10 其它
        "7445584649937718" to AdSlotType.OTHER,
        // type=11 日常小福利（新）
        "4871211275218734" to AdSlotType.DAILY_WELFARE_NEW,
        "8485382276868633" to AdSlotType.DAILY_WELFARE_NEW,
        // type=4 签到
        "7699686572995802" to AdSlotType.SIGN_IN,
        "3522476698826554" to AdSlotType.SIGN_IN,
        // type=5 福利场 + 4 session
        "1583515171545873" to AdSlotType.WELFARE,
        "3136871797258119" to AdSlotType.WELFARE,
        "6628751467862420" to AdSlotType.WELFARE,
        "8424871165212519" to AdSlotType.WELFARE,
    )

    /**
     * Each welfare session's id also appears in placementTypeMap as WELFARE.
     */
    private val welfareSessionPlacementIds = mapOf(
        1 to "1583515171545873",
        2 to "3136871797258119",
        3 to "6628751467862420",
        4 to "8424871165212519",
    )

    /**
     * With four sessions, allWelfareCodes yields 24 codes.
     */
    private const val WELFARE_TASKS_PER_SESSION = 6

    fun resolveAdType(placementId: String?): AdSlotType {
        // Null, blank and unknown ids all resolve to RECOMMEND.
        val id = placementId?.trim().orEmpty()
        if (id.isBlank()) return DEFAULT_TYPE
        return placementTypeMap[id] ?: DEFAULT_TYPE
    }

    // Welfare codes look like "<session>-<task>"; the session selects the placement.
    fun welfarePlacementId(welfareCode: String?): String? {
        val code = welfareCode?.trim() ?: return null
        if (code.isEmpty()) return null
        // " 2-5 " trims to "2-5" and selects session 2. "3" has no dash, so the whole string is
        // read as session 3. "x-1" and "7-1" return null.
        val session = code.substringBefore('-').toIntOrNull() ?: return null
        return welfareSessionPlacementIds[session]
    }

    /**
     * Sessions are sorted, so the order is "1-1" through "1-6", then "2-1", and so on up to "4-6".
     */
    fun allWelfareCodes(): List<String> = buildList {
        for (session in welfareSessionPlacementIds.keys.sorted()) {
            repeat(WELFARE_TASKS_PER_SESSION) { index ->
                add("$session-${index + 1}")
            }
        }
    }

    fun resolveTypeCode(placementId: String?): String = resolveAdType(placementId).code

    fun resolveWelfare(placementId: String?): String? = null

    private val DEFAULT_TYPE = AdSlotType.RECOMMEND

    enum class AdSlotType(
        val code: String,
        val description: String,
    ) {
        SPLASH("1", "开屏"),
        RECOMMEND("2", "推荐"),
        NOVEL("3", "小说"),
        SIGN_IN("4", "签到"),
        WELFARE("5", "福利场"),
        DAILY_TASK("6", "日常小任务"),
        BANNER("7", "Banner"),
        DAILY_WELFARE("8", "日常小福利（旧）"),
        SHORT_VIDEO("9", "短视频"),
        OTHER("10", "其它（含图文等）"),
        DAILY_WELFARE_NEW("11", "日常小福利（新）"),
        OTHER_12("12", "其他"),
    }
}
