/*
 * Enumerates the supported station models, each holding a display description that toString
 * returns, a type string and a shorter label string. getModelByLabel turns a label back into a
 * model by switching over the LABEL_ constants, which repeat the labels passed to the
 * constructors. The TYPE_ and MSG_ constants repeat the type and description strings as
 * compile-time values. Two models share one label, so the mapping from label back to model picks
 * one model per label and does not always return the model the label came from.
 */
package br.virtus.jfl.amiot.domain;

public enum SoltaVoModel {
    /**
     * Constructor arguments are description, type and label in that order; each type string is
     * distinct, while labels and descriptions may repeat across constants.
     */
    ACTIVE_8_ULTRA("Active 8 Ultra", "active8ultra", "active8"),
    ACTIVE_20_ULTRA("Active 20", "active20ultra", "active20"),
    ACTIVE_32_DUO("Active 32 Duo", "active32duo", "active32"),
    ACTIVE_FULL_32("Active Full 32", "activefull32", "activefull32"),
    /**
     * Shares the label active20 with ACTIVE_20_ULTRA, so
     * getModelByLabel(ACTIVE_20_ETHERNET.getLabel()) returns ACTIVE_20_ULTRA, not this constant.
     */
    ACTIVE_20_ETHERNET("Active 20", "active20ethernet", "active20"),
    ACTIVE_100_BUS("Active 100 Bus", "active100bus", "active100"),
    ECR_18_CLOUD("ECR 18 Plus", "ecr18cloud", "ecr18plus"),
    IOT_SMART_CLOUD_18("SmartCloud 18", "sc18", "sc18"),
    ACTIVE_20_BUS("Active 20 Bus", "active20bus", "active20bus"),
    /**
     * Its label active20_2022 has an underscore while its type active202022 does not, so passing
     * the type to getModelByLabel does not find this model.
     */
    ACTIVE_20_2022("Active 20", "active202022", "active20_2022"),
    IOT_SMART_CLOUD_32("SmartCloud 32", "sc32", "sc32"),
    QC_1001("QC 1001", "qc1001", "qc1001"),
    QC_1002("QC 1002", "qc1002", "qc1002"),
    IOT_SMART_CLOUD_20("SmartCloud 20", "sc20", "sc20"),
    ECR_10W_CLOUD("ECR 10W", "ecr10wcloud", "ecr10w"),
    ACTIVE_8W("Active 8W", "active8w", "active8w"),
    QC_5001("QC 5001", "qc5001", "qc5001"),
    VULCAN_100E("Vulcano 100E", "vulcano100e", "vulcano100e");

    /**
     * Case labels in a switch must be compile-time constants, so the labels are repeated here; a
     * label changed in a constructor call but not here stops resolving and falls to the default in
     * getModelByLabel.
     */
    public static final String LABEL_ACTIVE_8 = "active8";
    public static final String LABEL_ACTIVE_8W = "active8w";
    public static final String LABEL_ACTIVE_20 = "active20";
    public static final String LABEL_ACTIVE_32 = "active32";
    public static final String LABEL_ACTIVE_FULL_32 = "activefull32";
    public static final String LABEL_ACTIVE_100 = "active100";
    public static final String LABEL_ECR_18_PLUS = "ecr18plus";
    public static final String LABEL_ECR_10W = "ecr10w";
    public static final String LABEL_ACTIVE_20_BUS = "active20bus";
    public static final String LABEL_ACTIVE_20_2022 = "active20_2022";
    public static final String LABEL_SC_18 = "sc18";
    public static final String LABEL_SC_20 = "sc20";
    public static final String LABEL_SC_32 = "sc32";
    public static final String LABEL_QC_1001 = "qc1001";
    public static final String LABEL_QC_1002 = "qc1002";
    public static final String LABEL_QC_5001 = "qc5001";
    public static final String LABEL_VULCAN_100E = "vulcano100e";

    /**
     * Each value equals the type argument of the constant of the same name, and all eighteen are
     * distinct, unlike the labels.
     */
    public static final String TYPE_ACTIVE_8_ULTRA = "active8ultra";
    public static final String TYPE_ACTIVE_8W = "active8w";
    public static final String TYPE_ACTIVE_20_ULTRA = "active20ultra";
    public static final String TYPE_ACTIVE_20_ETHERNET = "active20ethernet";
    public static final String TYPE_ACTIVE_32_DUO = "active32duo";
    public static final String TYPE_ACTIVE_FULL_32 = "activefull32";
    public static final String TYPE_ACTIVE_100_BUS = "active100bus";
    public static final String TYPE_ECR_18_CLOUD = "ecr18cloud";
    public static final String TYPE_ECR_10W_CLOUD = "ecr10wcloud";
    public static final String TYPE_IOT_SMART_CLOUD_18 = "sc18";
    public static final String TYPE_ACTIVE_20_BUS = "active20bus";
    public static final String TYPE_ACTIVE_20_2022 = "active202022";
    public static final String TYPE_IOT_SMART_CLOUD_32 = "sc32";
    public static final String TYPE_QC_1001 = "qc1001";
    public static final String TYPE_QC_1002 = "qc1002";
    public static final String TYPE_IOT_SMART_CLOUD_20 = "sc20";
    public static final String TYPE_QC_5001 = "qc5001";
    public static final String TYPE_VULCAN_100E = "vulcano100e";

    /**
     * Each value equals the description of the constant of the same name; three models share
     * "Active 20".
     */
    public static final String MSG_ACTIVE_8_ULTRA = "Active 8 Ultra";
    public static final String MSG_ACTIVE_8W = "Active 8W";
    public static final String MSG_ACTIVE_20_ULTRA = "Active 20";
    public static final String MSG_ACTIVE_20_ETHERNET = "Active 20";
    public static final String MSG_ACTIVE_32_DUO = "Active 32 Duo";
    public static final String MSG_ACTIVE_FULL_32 = "Active Full 32";
    public static final String MSG_ACTIVE_100_BUS = "Active 100 Bus";
    public static final String MSG_ECR_18_CLOUD = "ECR 18 Plus";
    public static final String MSG_ECR_10W_CLOUD = "ECR 10W";
    public static final String MSG_IOT_SMART_CLOUD_18 = "SmartCloud 18";
    public static final String MSG_ACTIVE_20_BUS = "Active 20 Bus";
    public static final String MSG_ACTIVE_20_2022 = "Active 20";
    public static final String MSG_IOT_SMART_CLOUD_32 = "SmartCloud 32";
    public static final String MSG_QC_1001 = "QC 1001";
    public static final String MSG_QC_1002 = "QC 1002";
    public static final String MSG_IOT_SMART_CLOUD_20 = "SmartCloud 20";
    public static final String MSG_QC_5001 = "QC 5001";
    public static final String MSG_VULCAN_100E = "Vulcano 100E";

    private String description;
    private String type;
    private String label;

    SoltaVoModel(String description, String type, String l) {
        this.description = description;
        this.type = type;
        this.label = l;
    }

    /**
     * Resolves a label by exact, case-sensitive string match, so "Active20" matches nothing; a
     * null label throws NullPointerException from the String switch.
     */
    public static SoltaVoModel getModelByLabel(String label) {
        switch (label) {
            case LABEL_ACTIVE_8:
                return ACTIVE_8_ULTRA;
            case LABEL_ACTIVE_20:
                return ACTIVE_20_ULTRA;
            case LABEL_ACTIVE_32:
                return ACTIVE_32_DUO;
            case LABEL_ACTIVE_FULL_32:
                return ACTIVE_FULL_32;
            case LABEL_ACTIVE_100:
                return ACTIVE_100_BUS;
            case LABEL_ECR_18_PLUS:
                return ECR_18_CLOUD;
            case LABEL_SC_18:
                return IOT_SMART_CLOUD_18;
            case LABEL_ACTIVE_20_BUS:
                return ACTIVE_20_BUS;
            case LABEL_ACTIVE_20_2022:
                return ACTIVE_20_2022;
            case LABEL_SC_32:
                return IOT_SMART_CLOUD_32;
            case LABEL_QC_1001:
                return QC_1001;
            case LABEL_QC_1002:
                return QC_1002;
            case LABEL_SC_20:
                return IOT_SMART_CLOUD_20;
            case LABEL_ECR_10W:
                return ECR_10W_CLOUD;
            case LABEL_ACTIVE_8W:
                return ACTIVE_8W;
            case LABEL_QC_5001:
                return QC_5001;
            case LABEL_VULCAN_100E:
                return VULCAN_100E;
            // Unknown labels resolve to ACTIVE_20_ULTRA instead of failing; for example
            // getModelByLabel("active20ethernet") is given a type, not a label, and lands here.
            default:
                return ACTIVE_20_ULTRA;
        }
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the description, so ACTIVE_20_ULTRA, ACTIVE_20_ETHERNET and ACTIVE_20_2022 all print
     * as "Active 20"; use name() or getType() to tell them apart.
     */
    @Override
    public String toString() {
        return description;
    }
}
