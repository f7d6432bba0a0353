package br.virtus.jfl.amiot.billing.utils
