package app.winform

/**
 * The WIN quote form's configuration scope: sending through it needs the user's site code, read
 * from the autologin user info, beside the credentials.
 */
object WinFormConfig
