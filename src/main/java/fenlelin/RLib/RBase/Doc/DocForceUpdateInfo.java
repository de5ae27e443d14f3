/*
 * Holds one force-update entry read from XML. Every string starts empty and the day count starts
 * at zero, so a tag missing from the feed leaves a blank field rather than null. toString prints
 * each field on its own labelled line.
 */
package fenlelin.RLib.RBase.Doc;

public class DocForceUpdateInfo {

    public String mstrForceType;
    public String mstrDispType;
    public String mstrNewVersion;
    public String mstrMessage;
    public String mstrURL;
    public String mstrForceLeadingDayBase;
    /**
     * Set by Integer.parseInt on the FORCE_LEADNING_DAY text. It stays 0 when that tag is absent.
     */
    public int mnForceLeadingDay;

    public DocForceUpdateInfo() {
        mstrForceType = "";
        mstrDispType = "";
        mstrNewVersion = "";
        mstrMessage = "";
        mstrURL = "";
        mstrForceLeadingDayBase = "";
        mnForceLeadingDay = 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("ForceType: ").append(mstrForceType).append("\n");
        sb.append("DispType: ").append(mstrDispType).append("\n");
        sb.append("NewVersion: ").append(mstrNewVersion).append("\n");
        sb.append("Message: ").append(mstrMessage).append("\n");
        sb.append("URL: ").append(mstrURL).append("\n");
        sb.append("ForceLeadingDayBase: ").append(mstrForceLeadingDayBase).append("\n");
        sb.append("ForceLeadingDay: ").append(mnForceLeadingDay).append("\n");

        return sb.toString();
    }
}
