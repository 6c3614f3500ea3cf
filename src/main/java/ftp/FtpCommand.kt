package ftp

/** The FTP commands the quote upload sends. */
enum class FtpCommand(val command: String) {
    USER("USER"),
    PASS("PASS"),
    PASV("PASV"),
    TYPE("TYPE"),
    STOR("STOR"),
    QUIT("QUIT"),
}
