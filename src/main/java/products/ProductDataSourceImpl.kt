package products

/** The app's ProductDataSource: the sender reads products from the recaps it is given. */
class ProductDataSourceImpl : ProductDataSource
