package recap

/** The recap service, as the cart's controller names it. */
typealias RecapServiceImpl = app.recap.RecapServiceImpl
