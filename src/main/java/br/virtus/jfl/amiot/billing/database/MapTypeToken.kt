/*
 * Captures List<Map<String,String>> so Gson keeps its generic arguments at runtime.
 */
package br.virtus.jfl.amiot.billing.database

import com.google.gson.reflect.TypeToken

class MapTypeToken : TypeToken<List<Map<String,String>>>()
