package br.virtus.jfl.amiot.domain

/**
 * The service exceptions' base, declared in data.migration, under the name the domain files use.
 */
typealias BaseException = br.virtus.jfl.amiot.data.migration.BaseException

fun BaseServiceException.isDeviceNotFound(): Boolean {
  return code == 20002
}
