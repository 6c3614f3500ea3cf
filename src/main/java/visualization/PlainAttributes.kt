package visualization

import android.util.AttributeSet
import android.util.Xml
import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.android.casabianca.R
import org.xmlpull.v1.XmlPullParser

/** An empty attribute set, for the app's views that are built in code rather than inflated. */
object PlainAttributes {
    /** Views read attributes from compiled XML only, so the set is that of an element of a resource. */
    fun create(): AttributeSet {
        val parser = TalrerelApplication.application.resources.getXml(R.xml.plain_attributes)
        while (parser.next() != XmlPullParser.START_TAG) continue
        return Xml.asAttributeSet(parser)
    }
}
