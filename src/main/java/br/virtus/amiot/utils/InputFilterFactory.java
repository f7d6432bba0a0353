package br.virtus.amiot.utils;

import android.text.InputFilter;

/**
 * Factory para obter os filtros já aplicados.
 */
public final class InputFilterFactory {

    /**
     * Filtro responsável por aplicar <b>todos</b> os filtros relacionados a um EditText.
     * Note que a ordem que declaramos é a ordem que os filtros são aplicados.
     *
     * @param targetEditText O EditText a ser aplicado.
     */
    public static void applyInputFilters(final androidx.appcompat.widget.AppCompatEditText targetEditText) {

        // Filters run in array order, each on the previous result, so LengthFilter counts 50
        // characters after whitespace is stripped. setFilters also replaces any filters already on
        // the field.
        targetEditText.setFilters(new InputFilter[]{
                new EditTextErrorClearingFilter(targetEditText),
                new WhitespaceStripFilter(),
                new InputFilter.LengthFilter(50)
        });

    }

    /**
     * Cria um filtro de intervalo seguido de um filtro de tamanho máximo. Note a ordem em que eles
     * são criados, pois é a mesma ordem de aplicação.
     *
     * @param length     O tamanho máximo de caracteres.
     * @param startRange O valor inicial do range.
     * @param endRange   O valor final do range.
     * @return Um array de InputFilter aplicável.
     */
    public static InputFilter[] createFilters(int length,
                                              String startRange, String endRange) {
        // NumberRangeFilter sees each insertion before LengthFilter caps the field at length
        // characters.
        return new InputFilter[]{new NumberRangeFilter(startRange, endRange), new InputFilter.LengthFilter(length)};
    }
}
