/*
 * Callback called when a full-screen video ad has closed.
 */
package com.example.comicshouse.ttad

interface OnScreenAdCloseListener {
    fun onClose()
}
