/*
 * Lookup table from SIM operator code to carrier slug, Carrier and Country.
 * CarrierTools.getCarrierCode walks values() in declaration order and returns the first entry
 * whose code exactly equals the TelephonyManager SIM operator string, throwing UnknownCarrierCode
 * when none matches. A code identifies one entry, while one slug, carrier and country can span
 * several entries; for example, 722310, 722320 and 722330 all give "claro-ar".
 */
package life.knowledge4.billing.android.sms;

@SuppressWarnings("SpellCheckingInspection")
public enum CarrierCode {

    // Maps SIM operator codes (MCC + MNC) to a carrier and a country.

    CLARO_AR("722310", "claro-ar", Carrier.CLARO, Country.AR),
    CLARO_AR_2("722320", "claro-ar", Carrier.CLARO, Country.AR),
    CLARO_AR_3("722330", "claro-ar", Carrier.CLARO, Country.AR),
    /**
     * Some codes have five digits and others six; length does not matter because the lookup
     * compares the whole string.
     */
    CLARO_BR("72405", "claro-br", Carrier.CLARO, Country.BR),
    CLARO_BR_2("72438", "claro-br", Carrier.CLARO, Country.BR),
    CLARO_CL("73003", "claro-cl", Carrier.CLARO, Country.CL),
    CLARO_CO("732101", "claro-co", Carrier.CLARO, Country.CO),
    CLARO_CR("71203", "claro-cr", Carrier.CLARO, Country.CR),
    CLARO_EC("74001", "claro-ec", Carrier.CLARO, Country.EC),
    CLARO_SV("70601", "claro-sv", Carrier.CLARO, Country.SV),
    CLARO_GT("70401", "claro-gt", Carrier.CLARO, Country.GT),
    CLARO_HN("70801", "claro-hn", Carrier.CLARO, Country.HN),
    CLARO_NI("71021", "claro-ni", Carrier.CLARO, Country.NI),
    CLARO_PA("71403", "claro-pa", Carrier.CLARO, Country.PA),
    CLARO_PY("74402", "claro-py", Carrier.CLARO, Country.PY),
    CLARO_PY_2("74404", "claro-py", Carrier.CLARO, Country.PY),
    CLARO_PE("71610", "claro-pe", Carrier.CLARO, Country.PE),
    CLARO_PR("330110", "claro-pr", Carrier.CLARO, Country.PR),
    CLARO_DO("37002", "claro-do", Carrier.CLARO, Country.DO),
    CLARO_UY("74810", "claro-uy", Carrier.CLARO, Country.UY),
    IUSACELL_MX("334050", "iusacell-mx", Carrier.IUSACELL, Country.MX),
    /**
     * Matching compares whole strings, so "33403" and "334030" are separate entries that both
     * resolve to movistar-mx; each form matches only itself.
     */
    MOVISTAR_MX("33403", "movistar-mx", Carrier.MOVISTAR, Country.MX),
    MOVISTAR_MX_2("334030", "movistar-mx", Carrier.MOVISTAR, Country.MX),
    MOVISTAR_ES("21407", "movistar-es", Carrier.MOVISTAR, Country.ES),
    MOVISTAR_EC("74000", "movistar-ec", Carrier.MOVISTAR, Country.EC),
    MOVISTAR_CO("732102", "movistar-co", Carrier.MOVISTAR, Country.CO),
    MOVISTAR_CO_2("732123", "movistar-co", Carrier.MOVISTAR, Country.CO),
    ORANGE_ES("21403", "orange-es", Carrier.ORANGE, Country.ES),
    ORANGE_ES_2("21409", "orange-es", Carrier.ORANGE, Country.ES),
    VODAFONE_ES("21401", "vodafone-es", Carrier.VODAFONE, Country.ES),
    VODAFONE_ES_2("21406", "vodafone-es", Carrier.VODAFONE, Country.ES),
    YOIGO_ES("21404", "yoigo-es", Carrier.YOIGO, Country.ES),
    VIVO_BR("72406", "vivo-br", Carrier.VIVO, Country.BR),
    VIVO_BR_2("72410", "vivo-br", Carrier.VIVO, Country.BR),
    VIVO_BR_3("72411", "vivo-br", Carrier.VIVO, Country.BR),
    VIVO_BR_4("72423", "vivo-br", Carrier.VIVO, Country.BR),
    TIGO_CO("732103", "tigo-co", Carrier.TIGO, Country.CO),
    TIGO_CO_2("732111", "tigo-co", Carrier.TIGO, Country.CO),
    TIM_BR("72402", "tim-br", Carrier.TIM, Country.BR),
    TIM_BR_2("72403", "tim-br", Carrier.TIM, Country.BR),
    TIM_BR_3("72404", "tim-br", Carrier.TIM, Country.BR),
    OI_BR("72430", "oi-br", Carrier.OI, Country.BR),
    OI_BR_2("72431", "oi-br", Carrier.OI, Country.BR),
    CTBC_CELULAR_BR("72432", "ctbc-br", Carrier.CTBC_CELULAR, Country.BR),
    CTBC_CELULAR_BR_2("72433", "ctbc-br", Carrier.CTBC_CELULAR, Country.BR),
    CTBC_CELULAR_BR_3("72434", "ctbc-br", Carrier.CTBC_CELULAR, Country.BR),
    TELCEL_MX("334020", "telcel-mx", Carrier.TELCEL, Country.MX),
    NEXTEL_BR("72400", "nextel-br", Carrier.NEXTEL, Country.BR),
    NEXTEL_BR_2("72439", "nextel-br", Carrier.NEXTEL, Country.BR),

    /**
     * Fallback constant with no operator code; it pairs UNKNOWN_CARRIER with Country.UNKNOWN.
     */
    UNKNOWN("", "unknown", Carrier.UNKNOWN_CARRIER, Country.UNKNOWN);

    /**
     * The operator code, compared with equals in CarrierTools, so it must be listed exactly as the
     * SIM operator string appears.
     */
    private final String mCode;
    private final String mCarrierSlug;
    private final Carrier mCarrier;
    private final Country mCountry;

    CarrierCode(String code, String carrierSlug, Carrier carrier, Country country) {
        this.mCode = code;
        this.mCarrierSlug = carrierSlug;
        this.mCarrier = carrier;
        this.mCountry = country;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * Lowercases the stored slug and turns spaces into hyphens, so "Claro AR" would become
     * "claro-ar"; every stored slug here is already in that form and comes back unchanged.
     */
    public String getCarrierSlug() {
        return mCarrierSlug.toLowerCase().replace(" ", "-");
    }

    public Carrier getCarrier() {
        return mCarrier;
    }

    public Country getCountry() {
        return mCountry;
    }
}
