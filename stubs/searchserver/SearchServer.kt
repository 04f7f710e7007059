/*
 * 搜索服务器的替身（stand-in），代替拿不到的 http://comics.example/comsou：
 * 在 127.0.0.1 上监听，/comsou?key=词 在 catalogue.json 里找书名含该词的漫画，回 {"data":[...]}（没有则为空列表）。
 * start() 同时设置 JVM 的 http.proxyHost/http.proxyPort，应用原样的 URL 就由它应答。
 */
package searchserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

object SearchServer {
    private var server: HttpServer? = null

    fun start(catalogue: File = File("stubs/searchserver/catalogue.json")) {
        if (server != null) return
        val books = JsonParser.parseString(catalogue.readText()).asJsonArray
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        httpServer.createContext("/comsou") { exchange ->
            val key = exchange.requestURI.rawQuery.orEmpty().split("&")
                .firstOrNull { it.startsWith("key=") }
                ?.let { URLDecoder.decode(it.removePrefix("key="), "UTF-8") }.orEmpty()
            val data = JsonArray()
            books.filter { it.asJsonObject["name"].asString.contains(key) }.forEach(data::add)
            val body = JsonObject().apply { add("data", data) }.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        httpServer.start()
        server = httpServer
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", httpServer.address.port.toString())
    }
}
