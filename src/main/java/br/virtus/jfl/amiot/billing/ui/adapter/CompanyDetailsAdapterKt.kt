/*
 * View type codes that CompanyDetailsAdapter.getItemViewType returns for each row kind.
 */
package br.virtus.jfl.amiot.billing.ui.adapter

const val TYPE_COMPANY = 0
const val TYPE_EMPLOYEE = 1
const val TYPE_LAST_EMPLOYEE = 2
