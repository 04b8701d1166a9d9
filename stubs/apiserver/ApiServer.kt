// Replacement for the app's API server, which can't be had here: a small in-memory server
// (JDK HttpServer + Gson) for the app's /api/ endpoints; users/codes in memory, catalog from data.json.
package apiserver

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlin.random.Random

@Suppress("UNCHECKED_CAST")
class ApiServer(dataFile: File = File("stubs/apiserver/data.json")) {
    private class User(val n: Int, val phone: String, var password: String) {
        fun json() = mapOf("ID" to "$n", "phone" to phone, "username" to phone, "pid" to "mm_100_200_$n",
            "agentid" to "${1000 + n}", "adzoneid" to "${5000 + n}")
    }

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val data = norm(gson.fromJson(dataFile.readText(), Map::class.java)) as Map<String, Any?>
    private val products = data["products"] as List<Map<String, Any?>>
    private val topics = data["topics"] as List<Map<String, Any?>>
    private val users = mutableListOf<User>()
    private val codes = HashMap<String, String>()
    private var server: HttpServer? = null

    /** What GET version answers; null means "no version data". */
    @Volatile var version: Map<String, Any>? = data["version"] as Map<String, Any>?

    /** How many of the next requests fail with HTTP 500, as a server fault would. */
    @Volatile var failNext = 0

    fun start(): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { createContext("/api/") { handle(it) }; start() }
        server = s
        return "http://127.0.0.1:${s.address.port}/api/"
    }

    fun stop() { server?.stop(0); server = null }

    /** The code last issued for [phone] (stands in for the SMS). */
    @Synchronized fun codeFor(phone: String): String? = codes[phone]

    @Synchronized private fun handle(ex: HttpExchange) {
        try {
            var p = params(ex.requestURI.rawQuery)
            if (ex.requestMethod == "POST") p = p + params(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            val failed = failNext > 0
            if (failed) failNext--
            val reply = if (failed) null else route(ex.requestMethod + " " + ex.requestURI.path.removePrefix("/api/"), p)
            val bytes = gson.toJson(reply ?: err(if (failed) "server error" else "not found")).toByteArray(Charsets.UTF_8)
            ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(if (reply != null) 200 else if (failed) 500 else 404, bytes.size.toLong())
            ex.responseBody.write(bytes)
        } finally {
            ex.close()
        }
    }

    private fun route(key: String, p: Map<String, String>): Map<String, Any?>? {
        val phone = p["phone"].orEmpty()
        val pwd = p["password"].orEmpty()
        val codeOk = p["code"] != null && codes[phone] == p["code"]
        val agent = users.find { "${1000 + it.n}" == p["agentid"] }
        return when (key) {
            "POST getCode" -> if (phone.isBlank()) err("手机号不能为空") else {
                val code = "%06d".format(Random.nextInt(1_000_000)).also { codes[phone] = it }
                println("[api] verify code for $phone: $code")
                ok()
            }
            "POST register" -> when {
                phone.isBlank() -> err("手机号不能为空")
                pwd.isBlank() -> err("密码不能为空")
                !codeOk -> err("验证码错误")
                user(phone) != null -> err("该手机号已注册")
                else -> User(users.size + 1, phone, pwd).also { users += it; codes.remove(phone) }.let { ok("注册成功", it.json()) }
            }
            "POST login" -> user(phone)?.takeIf { it.password == pwd }?.let { ok(null, it.json()) } ?: err("手机号或密码错误")
            "POST forgetPwd" -> user(phone).let { u ->
                when {
                    u == null -> err("该手机号未注册")
                    !codeOk -> err("验证码错误")
                    pwd.isBlank() -> err("密码不能为空")
                    else -> { codes.remove(phone); u.password = pwd; ok("密码已重置", u.json()) }
                }
            }
            "GET home" -> ok(null, mapOf("page" to 1, "list" to products.filter { it["home"] == 1 }.map(::prod)))
            "GET product" -> page(p, filter(p, products).map(::prod), 10)
            "GET topicProduct" -> page(p, filter(p, products.filter { p["topicid"] != null && it["topicid"] == p["topicid"] }).map(::prod), 10)
            "GET topic" -> page(p, topics.filter { p["type"] == null || it["type"] == p["type"] }.map {
                mapOf("id" to it["id"], "title" to it["title"], "pic" to "", "url" to "topicProduct?topicid=${it["id"]}")
            }, num(p["pageSize"])?.toInt() ?: 10)
            "GET version" -> version?.let { ok(null, it) } ?: ok()
            "GET quanLink" -> {
                val pr = products.find { it["id"] == p["id"] }
                if (agent == null) err("请先登录") else if (pr == null) err("商品不存在")
                else ok(null, "${data["couponBase"]}?itemId=${pr["id"]}&pid=${agent.json()["pid"]}")
            }
            "GET adzoneid" -> agent?.let { ok(null, it.json()["adzoneid"]) } ?: err("代理不存在")
            "GET adHb" -> agent?.let { ok(null, "${data["hbLink"]}?agentid=${it.json()["agentid"]}") } ?: err("代理不存在")
            else -> null
        }
    }

    private fun user(phone: String) = users.find { it.phone == phone }

    private fun filter(p: Map<String, String>, from: List<Map<String, Any?>>): List<Map<String, Any?>> {
        fun d(m: Map<String, Any?>, k: String) = (m[k] as? Number)?.toDouble() ?: 0.0
        val kw = p["keyword"].orEmpty().trim()
        val cat = p["categoryId"].orEmpty().trim()
        val r = from.filter { m ->
            (p["isTop"] != "1" || m["isTop"] == 1) && (p["isBrand"] != "1" || m["topicid"] != null) &&
                (m["title"] as String).contains(kw) && (cat.isEmpty() || cat == m["categoryId"]) &&
                d(m, "quanPrice") >= (num(p["quanprice"]) ?: 0.0) && d(m, "price") >= (num(p["priceLow"]) ?: 0.0) &&
                d(m, "price") <= (num(p["priceHigh"]) ?: Double.MAX_VALUE)
        }
        if (p["orderBy"] != "price") return r
        return r.sortedBy { d(it, "price") }.let { if (p["sort"] == "desc") it.reversed() else it }
    }

    private fun prod(m: Map<String, Any?>) = mapOf("id" to m["id"], "title" to m["title"], "pic" to "", "price" to m["price"], "quanPrice" to (m["quanPrice"] ?: 0))

    private fun page(p: Map<String, String>, all: List<Any?>, size: Int): Map<String, Any?> {
        val pg = (num(p["page"])?.toInt() ?: 1).coerceAtLeast(1)
        val n = size.coerceAtLeast(1)
        return mapOf("data" to mapOf("page" to pg, "list" to all.drop((pg - 1) * n).take(n)), "error" to false, "status" to 200)
    }

    private fun ok(msg: String? = null, data: Any? = null) =
        mapOf("error" to false, "msg" to msg, "data" to data).filterValues { it != null }

    private fun err(msg: String) = mapOf<String, Any?>("error" to true, "msg" to msg)

    private fun num(s: String?) = s?.trim()?.toDoubleOrNull()

    private fun params(s: String?): Map<String, String> = s.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { kv -> kv.split('=', limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it.getOrElse(1) { "" } } }

    private fun norm(v: Any?): Any? = when (v) {
        is Double -> if (v % 1 == 0.0 && Math.abs(v) < 1e9) v.toInt() else v
        is Map<*, *> -> v.entries.associate { it.key.toString() to norm(it.value) }
        is List<*> -> v.map(::norm)
        else -> v
    }
}
