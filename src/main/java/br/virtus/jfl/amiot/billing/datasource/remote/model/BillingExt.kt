package br.virtus.jfl.amiot.billing.datasource.remote.model
