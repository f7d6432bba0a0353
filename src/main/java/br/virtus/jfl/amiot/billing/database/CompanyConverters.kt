package br.virtus.jfl.amiot.billing.database

class CompanyConverters
