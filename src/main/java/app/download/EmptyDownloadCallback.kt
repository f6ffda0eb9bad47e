package app.download

import d.d.e_2

/**
 * Does nothing when invoked and is passed where a callback object is required.
 */
class EmptyDownloadCallback : e_2 {
    override fun a() {
    }
}
