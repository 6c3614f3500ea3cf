package ftp

import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPCmd
import java.net.URI

/**
 * commons-net's FTP client under the members the WIN quote upload calls: its reply lines, raw
 * commands, the PASV reply's parsing, and the data connection mode, passive address and file type
 * the upload sets after the commands it sent itself.
 */
class FtpClient : FTPClient() {

    val replyLines: List<String>
        get() = _replyLines

    fun sendRawCommand(command: String, argument: String?): Int = sendCommand(command, argument)

    fun sendCommandWithArgument(command: FTPCmd, argument: String): Int = sendCommand(command, argument)

    fun parsePassiveModeReply(reply: String) = _parsePassiveModeReply(reply)

    /** Connects to a host name, host:port or ftp:// url (the quote server's address). */
    override fun connect(hostname: String) {
        val uri = if (hostname.contains("://")) URI(hostname) else URI("ftp://$hostname")
        connect(uri.host, if (uri.port > 0) uri.port else defaultPort)
    }

    /**
     * PASSIVE_LOCAL_DATA_CONNECTION_MODE makes each transfer ask the server for a data port. The
     * remote mode is the one enterRemotePassiveMode sets with its own PASV: after a PASV sent and
     * parsed here the client already holds the server's data address.
     */
    var dataConnectionMode: Int
        @JvmName("connectionMode") get() = getDataConnectionMode()
        @JvmName("connectionMode") set(mode) {
            if (mode == PASSIVE_LOCAL_DATA_CONNECTION_MODE) enterLocalPassiveMode()
        }

    /** Only cleared (null), as entering the local passive mode clears it. */
    var passiveHost: String?
        @JvmName("passiveAddress") get() = getPassiveHost()
        @JvmName("passiveAddress") set(host) {
            if (host == null) enterLocalPassiveMode()
        }

    /** Only cleared (-1), as entering the local passive mode clears it. */
    var passivePort: Int
        @JvmName("passiveDataPort") get() = getPassivePort()
        @JvmName("passiveDataPort") set(port) {
            if (port == -1) enterLocalPassiveMode()
        }

    /** The type of the files stored next (BINARY_FILE_TYPE: bytes as they are), told to the server. */
    var fileType: Int = ASCII_FILE_TYPE
        @JvmName("transferType") get
        @JvmName("transferType") set(type) {
            if (setFileType(type)) field = type
        }
}
