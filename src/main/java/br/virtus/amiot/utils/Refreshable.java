package br.virtus.amiot.utils;

/**
 * Contrato de um componente que pode ser atualizado.
 */
public interface Refreshable {

    /**
     * Takes nothing and returns nothing, so callers get no result back.
     */
    void refresh();
}
