/*
 * Groups station models into five product lines, each holding a lowercase key string, and
 * getSoltaVoLine picks the line from the model of a SoltaVo.
 */
package br.virtus.jfl.amiot.domain;

public enum SoltaVoLine {

    ACTIVE_LINE("linhaactive"),
    CLOUD_LINE("linhacloud"),
    ECR_LINE("linhaecr"),
    AUTOMATOR_LINE("linhaautomatizador"),
    VULCAN_LINE("linhaincendio");

    private String line;

    SoltaVoLine(String line) {
        this.line = line;
    }

    public static SoltaVoLine getSoltaVoLine(SoltaVo as) {
        switch (as.getModel()) {
            case IOT_SMART_CLOUD_18:
            case IOT_SMART_CLOUD_20:
            case IOT_SMART_CLOUD_32:
                 return CLOUD_LINE;
            case ECR_18_CLOUD:
            case ECR_10W_CLOUD:
                return ECR_LINE;
            case QC_5001:
            case QC_1002:
            case QC_1001:
                return AUTOMATOR_LINE;
            case VULCAN_100E:
                return VULCAN_LINE;
            // Every model not listed, such as ACTIVE_32_DUO or ACTIVE_100_BUS, falls to
            // ACTIVE_LINE, so a new model lands here until it gets its own case; a null model
            // makes the switch throw NullPointerException.
            default:
                return ACTIVE_LINE;
        }
    }

    public String getLine() {
        return line;
    }
}
