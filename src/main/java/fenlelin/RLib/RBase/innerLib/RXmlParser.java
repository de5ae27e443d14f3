/*
 * Turns a force-update XML stream into a DocForceUpdateInfo using one pull parser held for the
 * object's lifetime. GetForceUpdateXmlData walks events to the end of the document and hands each
 * ITEM start tag to PerserAppInfoXmlData. That method consumes events up to the matching ITEM end
 * tag and fills fields from known child tags. If several ITEMs appear, the last one parsed is
 * returned; with none, the blank default is returned. Parse errors are printed, not thrown.
 */
package fenlelin.RLib.RBase.innerLib;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import fenlelin.RLib.RBase.Doc.DocForceUpdateInfo;

/**
 * アプリ固有のXML解析はここに実装する。
 */
public class RXmlParser {

    /**
     * Both methods share this cursor. The inner method advances it past the ITEM end tag, so the
     * outer loop resumes just after the item. setInput rebinds it, so one instance parses one
     * stream at a time.
     */
    private XmlPullParser m_XmlPullParser;

    public RXmlParser(Context csContext) {
        super();
        m_XmlPullParser = Xml.newPullParser();
    }

    public DocForceUpdateInfo GetForceUpdateXmlData(Context csContext, InputStream ioInputStream) {
        DocForceUpdateInfo dDoc = new DocForceUpdateInfo();

        try {
            // Passing the encoding makes the parser decode the stream as UTF-8 instead of
            // detecting it.
            m_XmlPullParser.setInput(ioInputStream, "UTF-8");
            int nEventType = m_XmlPullParser.getEventType();
            while (nEventType != XmlPullParser.END_DOCUMENT) {
                if (nEventType == XmlPullParser.START_TAG) {
                    // タグを解析する。
                    if (m_XmlPullParser.getName().equals("ITEM")) {
                        // Replaces the result, so a later ITEM overwrites an earlier one. If this
                        // call throws, for example from parseInt, dDoc keeps its previous value.
                        // The generic catch below then returns that value, which is the blank
                        // default when the first ITEM fails.
                        dDoc = PerserAppInfoXmlData();
                    }
                }
                nEventType = m_XmlPullParser.next();
            }
        } catch (XmlPullParserException XPPE) {
            XPPE.printStackTrace();
        } catch (IOException IOE) {
            IOE.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dDoc;
    }

    /**
     * アプリ情報の解析を行う。
     *
     * @return DocForceUpdateInfo
     */
    private DocForceUpdateInfo PerserAppInfoXmlData() {
        // Fields not found inside the ITEM keep their defaults from the constructor, and unknown
        // child tags are skipped.
        DocForceUpdateInfo dDoc = new DocForceUpdateInfo();

        try {
            while (true) {
                // The loop exits only at an ITEM end tag or through an exception.
                int nEventType = m_XmlPullParser.next();
                if ((nEventType == XmlPullParser.END_TAG)
                        && (m_XmlPullParser.getName().equals("ITEM"))) {
                    // ITEMの終わりなので、ループを抜ける。
                    break;
                }

                // Force Type
                if ((nEventType == XmlPullParser.START_TAG)
                        && (m_XmlPullParser.getName().equals("FORCE_TYPE"))) {
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the next call to next() moves past it. continue skips the remaining tag
                    // checks.
                    dDoc.mstrForceType = m_XmlPullParser.nextText();
                    continue;
                }

                // Disp Type
                if ((nEventType == XmlPullParser.START_TAG)
                        && (m_XmlPullParser.getName().equals("DISP_TYPE"))) {
                    dDoc.mstrDispType = m_XmlPullParser.nextText();
                    continue;
                }

                // New Version
                if ((nEventType == XmlPullParser.START_TAG)
                        && (m_XmlPullParser.getName().equals("NEW_VERSION"))) {
                    dDoc.mstrNewVersion = m_XmlPullParser.nextText();
                    continue;
                }

                // Message
                if ((nEventType == XmlPullParser.START_TAG)
                        && (m_XmlPullParser.getName().equals("MESSAGE"))) {
                    dDoc.mstrMessage = m_XmlPullParser.nextText();
                    continue;
                }

                // URL
                if ((nEventType == XmlPullParser.START_TAG)
                        && (m_XmlPullParser.getName().equals("URL"))) {
                    dDoc.mstrURL = m_XmlPullParser.nextText();
                    continue;
                }

                // Force Leading Day Base
                if ((nEventType == XmlPullParser.START_TAG)
                        && (m_XmlPullParser.getName().equals("FORCE_LEADNING_DAY_BASE"))) {
                    // Tag names are matched exactly as spelled here. This one and
                    // FORCE_LEADNING_DAY are distinct full-name comparisons, not prefix matches.
                    dDoc.mstrForceLeadingDayBase = m_XmlPullParser.nextText();
                    continue;
                }

                // Force Leading Day
                if ((nEventType == XmlPullParser.START_TAG)
                        && (m_XmlPullParser.getName().equals("FORCE_LEADNING_DAY"))) {
                    // Empty or non-numeric text raises NumberFormatException. That exception is
                    // not caught in this method, so it reaches the outer catch and this ITEM's
                    // partial data is lost.
                    dDoc.mnForceLeadingDay = Integer.parseInt(m_XmlPullParser.nextText());
                    continue;
                }
            }
        } catch (XmlPullParserException XPPE) {
            XPPE.printStackTrace();
        } catch (IOException IOE) {
            IOE.printStackTrace();
        }

        return dDoc;
    }
}
