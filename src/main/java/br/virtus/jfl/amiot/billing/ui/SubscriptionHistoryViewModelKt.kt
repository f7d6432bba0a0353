package br.virtus.jfl.amiot.billing.ui
