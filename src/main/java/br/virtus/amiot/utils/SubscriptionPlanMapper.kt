/*
 * Maps a subscription plan id to level 3, 6 or 9 after trimming and lowercasing, so "
 * SUBS_PREMIUM_V2 " gives 6. Null or unknown ids give 0.
 */
package br.virtus.amiot.utils

import java.util.Locale

object SubscriptionPlanMapper {
    fun getPlanLevel(planName: String?): Int {
        val plan = planName?.trim()?.lowercase(Locale.getDefault()) ?: return 0
        return when (plan) {
            "subs_premium_v1", "br.com.virtus.jfl.activemobileiot.v4.plan01" -> 3
            "subs_premium_v2", "br.com.virtus.jfl.activemobileiot.v4.plan02" -> 6
            "subs_premium_v3", "br.com.virtus.jfl.activemobileiot.v4.plan03" -> 9
            else -> 0
        }
    }
}
