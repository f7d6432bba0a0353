package br.virtus.jfl.amiot.domain

/**
 * Exception thrown by AWS  APIs
 */
object AmazonException :
  BaseServiceException(20220002, "Amazon unknown exception")
