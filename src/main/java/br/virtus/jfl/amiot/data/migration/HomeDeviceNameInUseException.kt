package br.virtus.jfl.amiot.data.migration

/**
 * Shared singleton service error with code 511 for a name already in use.
 */
object HomeDeviceNameInUseException :
    BaseServiceException(511, "Name is already in use!")
