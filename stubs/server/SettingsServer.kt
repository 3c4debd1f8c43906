package server

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the app's remote settings source, the database and storage of its Firebase
 * project, which can't be had: a small HTTP server on this machine that serves the JSON documents
 * put into it, under "<key>.json" as the database does and "o/<key>" as the storage does. The
 * tests and the start run it and point the app's setting `settings_server` at [url].
 */
class SettingsServer : AutoCloseable {

    private val documents = ConcurrentHashMap<String, String>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String
        get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/")
            val body = documents[path.removePrefix("o/").removeSuffix(".json")]?.toByteArray()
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

    override fun close() = server.stop(0)
}
