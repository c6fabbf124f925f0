/*
 * Holds three mutable strings as one serializable value.
 */
package com.miterix.browser.bean

import java.io.Serializable

/**
 * Equality, hashing and copy cover all three fields.
 */
data class Language(var lang:String,
                var name:String,
                var dec:String):Serializable
