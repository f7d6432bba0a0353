package br.virtus.jfl.amiot.cloud.mvp.dvr2.adapter

/**
 * The camera pages' adapter (one page layout, item count set by its owner, pages bound through
 * bindListener), under the name the pagination controller uses.
 */
typealias PaginationAdapter = app.ui.cftv.CameraAdapter
