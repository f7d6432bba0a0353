/*
 * Contract for a type that exposes a readable and writable result of type T.
 */
package br.virtus.jfl.amiot.data.service

interface ResponseResult<T> {
    var result: T
}
