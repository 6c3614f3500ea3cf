package ftp

import net.FtpReplies
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.Writer
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI

/**
 * A small FTP client for uploads: commands go over the control connection, files over a passive
 * data connection. Every command returns the server's reply code; the reply's lines are kept in
 * replyLines.
 */
class FtpClient {
    private var socket: Socket? = null
    private var reader: BufferedReader? = null
    private var writer: Writer? = null

    var replyCode: Int = 0
        private set
    var replyLines: List<String> = emptyList()
        private set

    /** PASSIVE_LOCAL_MODE: storeFile asks the server for a data port; PASSIVE_REMOTE_MODE: it uses passiveHost and passivePort. */
    var dataConnectionMode: Int = PASSIVE_LOCAL_MODE
    var passiveHost: String? = null
    var passivePort: Int = -1
    var fileType: Int = ASCII_FILE_TYPE

    fun isConnected(): Boolean = socket?.isConnected == true && socket?.isClosed == false

    /** Connects to host (a host name, host:port or ftp:// url) and reads its greeting. */
    fun connect(host: String) {
        val uri = if (host.contains("://")) URI(host) else URI("ftp://$host")
        val port = if (uri.port > 0) uri.port else DEFAULT_PORT
        val s = Socket()
        s.connect(InetSocketAddress(uri.host, port), TIMEOUT_MS)
        s.soTimeout = TIMEOUT_MS
        socket = s
        reader = BufferedReader(InputStreamReader(s.getInputStream(), Charsets.UTF_8))
        writer = OutputStreamWriter(s.getOutputStream(), Charsets.UTF_8)
        readReply()
    }

    fun disconnect() {
        try {
            socket?.close()
        } finally {
            socket = null
            reader = null
            writer = null
        }
    }

    fun sendRawCommand(command: String, argument: String?): Int {
        val out = writer ?: throw IOException("Not connected")
        out.write(if (argument == null) "$command\r\n" else "$command $argument\r\n")
        out.flush()
        return readReply()
    }

    fun sendCommand(command: FtpCommand): Int = sendRawCommand(command.command, null)

    fun sendCommandWithArgument(command: FtpCommand, argument: String): Int = sendRawCommand(command.command, argument)

    /** Reads host and port from a 227 reply: "Entering Passive Mode (h1,h2,h3,h4,p1,p2)". */
    fun parsePassiveModeReply(reply: String) {
        val numbers = Regex("(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)").find(reply)?.groupValues
            ?: throw IOException("Could not parse passive host information: $reply")
        passiveHost = numbers.subList(1, 5).joinToString(".")
        passivePort = numbers[5].toInt() * 256 + numbers[6].toInt()
    }

    /** Uploads the stream under the remote name; true when the server confirms it. */
    fun storeFile(remote: String, input: InputStream): Boolean {
        if (dataConnectionMode == PASSIVE_LOCAL_MODE || passiveHost == null) {
            if (sendCommand(FtpCommand.PASV) != 227) return false
            parsePassiveModeReply(replyLines.first())
        }
        Socket().use { data ->
            data.connect(InetSocketAddress(passiveHost, passivePort), TIMEOUT_MS)
            val code = sendCommandWithArgument(FtpCommand.STOR, remote)
            if (!FtpReplies.isPositivePreliminary(code)) return false
            data.getOutputStream().use { input.copyTo(it) }
        }
        return FtpReplies.isPositiveCompletion(readReply())
    }

    private fun readReply(): Int {
        val input = reader ?: throw IOException("Not connected")
        val lines = ArrayList<String>()
        var line = input.readLine() ?: throw IOException("Connection closed by the server")
        lines.add(line)
        // A multi-line reply starts with "ddd-" and ends with a line starting with "ddd ".
        if (line.length > 3 && line[3] == '-') {
            val end = line.substring(0, 3) + " "
            do {
                line = input.readLine() ?: throw IOException("Connection closed by the server")
                lines.add(line)
            } while (!line.startsWith(end))
        }
        replyLines = lines
        replyCode = line.take(3).toIntOrNull() ?: throw IOException("Malformed reply: $line")
        return replyCode
    }

    companion object {
        const val DEFAULT_PORT = 21
        const val TIMEOUT_MS = 30_000
        const val ASCII_FILE_TYPE = 0
        const val BINARY_FILE_TYPE = 2
        const val PASSIVE_LOCAL_MODE = 2
        const val PASSIVE_REMOTE_MODE = 3
    }
}
