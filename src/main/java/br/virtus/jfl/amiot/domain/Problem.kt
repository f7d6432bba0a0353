package br.virtus.jfl.amiot.domain

/**
 * One problem the connected panel reports; SoltaVo.problems holds them for the problem tab.
 */
data class Problem(val code: Problems)
