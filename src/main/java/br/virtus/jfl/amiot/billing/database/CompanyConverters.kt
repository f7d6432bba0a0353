package br.virtus.jfl.amiot.billing.database

import com.google.gson.Gson

class CompanyConverters {
    /** The employee list is stored as one JSON text column. */
    fun listMap2String(list: List<Map<String, String>>?): String? =
        list?.let { Gson().toJson(it, MapTypeToken().type) }
}
