package br.virtus.amiot.utils

import androidx.appcompat.widget.AppCompatEditText

// The names the forms call for CodeValidator and InputFilterFactory.

fun String?.isNonEmpty(): Boolean = CodeValidator.isNonEmpty(this)

fun String.isValidCheckDigit(): Boolean = CodeValidator.isValidCheckDigit(this)

fun AppCompatEditText.applyInputFilters() = InputFilterFactory.applyInputFilters(this)
