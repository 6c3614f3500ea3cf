package app.contact

/**
 * The result of the contact form: RESULT_OK once sent, or result code 64 with the failure's
 * message under "extra.error".
 */
object ContactFormContract
