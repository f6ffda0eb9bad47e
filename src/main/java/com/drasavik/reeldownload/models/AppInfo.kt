package com.drasavik.reeldownload.models

/**
 * One entry of the config's "apps" and "pwa" arrays, filled by Gson. Every property has a default,
 * so Gson builds it through the no-argument constructor and a missing "message" reads as "".
 */
class AppInfo {
    var id: Int = 0
    var name: String = ""
    var icon: String = ""
    var minimum: Int = 0
    var message: String = ""
    var prefix1: String = ""
    var prefix2: String = ""
    var url: String = ""
}
