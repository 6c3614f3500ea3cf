package products

import java.io.Serializable

/**
 * What the sender knows of the products it sends.
 */
interface ProductDataSource {

    /**
     * What the quote web form shows: its title and subtitle, and the query it appends to the
     * form's url (it starts with its own '?' or '/').
     */
    class WebFormParameters(val urlSuffix: String, val title: String, val subtitle: String) : Serializable
}
