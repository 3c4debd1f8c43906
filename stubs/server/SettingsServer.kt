package server

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the app's remote settings source, the database and storage of its Firebase
 * project, which can't be had: a small HTTP server on this machine that serves the JSON documents
 * put into it, under "<key>.json" as the database does and "o/<key>" as the storage does, and the
 * files put into it as the storage does: their metadata at "o/<key>", their bytes at
 * "o/<key>?alt=media&token=<the metadata's download token>" (a document is served with or without
 * "alt=media"). The tests and the start run it and point the app's setting `settings_server` at
 * [url].
 */
class SettingsServer : AutoCloseable {

    private val documents = ConcurrentHashMap<String, String>()

    /** Each file's download token and bytes. */
    private val files = ConcurrentHashMap<String, Pair<String, ByteArray>>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String
        get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/")
            val key = path.removePrefix("o/").removeSuffix(".json")
            val query = exchange.requestURI.query.orEmpty().split('&')
            val file = files[key]
            val body = if (file == null || "alt=media" !in query) documents[key]?.toByteArray()
            else file.second.takeIf { "token=${file.first}" in query }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            exchange.close()
        }
        server.start()
    }

    fun put(key: String, json: String) {
        documents[key] = json
    }

    fun putFile(key: String, bytes: ByteArray) {
        val token = UUID.randomUUID().toString()
        files[key] = token to bytes
        documents[key] = """{"name": "$key", "size": ${bytes.size}, "downloadTokens": "$token"}"""
    }

    override fun close() = server.stop(0)
}
