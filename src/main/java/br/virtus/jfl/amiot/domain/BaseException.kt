package br.virtus.jfl.amiot.domain

fun BaseServiceException.isDeviceNotFound(): Boolean {
  return code == 20002
}
