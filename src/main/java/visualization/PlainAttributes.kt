package visualization

import android.util.AttributeSet
import android.util.Xml
import java.io.StringReader

/** An empty attribute set, for the app's views that are built in code rather than inflated. */
object PlainAttributes {
    fun create(): AttributeSet {
        val parser = Xml.newPullParser()
        parser.setInput(StringReader("<view/>"))
        parser.next()
        return Xml.asAttributeSet(parser)
    }
}
