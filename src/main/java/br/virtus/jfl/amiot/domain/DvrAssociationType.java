/*
 * Lists two association kinds, DVR and CAMERA, with no data or behavior.
 */
package br.virtus.jfl.amiot.domain;

public enum DvrAssociationType {
    DVR,
    CAMERA
}
