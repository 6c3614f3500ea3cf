package userdata

/** One user a login can open the catalogue as. */
class UserEntry(@JvmField val name: String?, @JvmField val photoUrl: String?, @JvmField val userId: String?)
