/*
 * Stand-in for the app's HTTP API server (not part of these files): a small server on this
 * machine that does the work the app asks of it, with its state in memory for the run.
 * Run: ApiServer [port (8090)] [latest versionName (1.0.0)] [latest versionCode (1)]
 * SMS codes are printed on standard output, where the tester reads them.
 */
package com.zallenix.qianjiao.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

class ApiServer(port: Int, var latestVersionName: String = "1.0.0", var latestVersionCode: Int = 1) {
    data class Account(
        val id: String,
        val phone: String? = null,
        val password: String? = null,
        var nickname: String? = null,
        var sex: Int = 0,
        var avatar: String? = null,
    )

    private class Failure(message: String) : Exception(message)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    /** The SMS code last sent to each phone (also printed), for the tester to read. */
    val codes = ConcurrentHashMap<String, String>()
    private val sentAt = ConcurrentHashMap<String, Long>()
    private val accounts = ConcurrentHashMap<String, Account>()
    private val tokens = ConcurrentHashMap<String, String>()

    /** The last body the app sent to each path, for the tester to read. */
    val lastBodies = ConcurrentHashMap<String, JsonObject>()

    val port: Int
        get() = server.address.port

    init {
        server.createContext("/") { exchange ->
            val reply = try {
                mapOf("code" to 200, "message" to "", "data" to handle(exchange))
            } catch (e: Failure) {
                mapOf("code" to 400, "message" to e.message)
            }
            val path = exchange.requestURI.path
            val html = path.startsWith("/agreement/")
            val bytes = (if (html) agreement(path) else gson.toJson(reply)).toByteArray()
            exchange.responseHeaders.add("Content-Type", if (html) "text/html; charset=utf-8" else "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange): Any? {
        val path = exchange.requestURI.path
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        lastBodies[path] = body
        val base = "http://${exchange.requestHeaders.getFirst("Host")}/"
        return when {
            path == "/api/sms/code" -> sendCode(body.str("phone"))
            path == "/api/login" -> login(body)
            path == "/api/device" -> mapOf("deviceId" to "device-" + UUID.randomUUID())
            path == "/api/im/temporary-token" -> mapOf(
                "rongyunToken" to "im-" + UUID.randomUUID(),
                "user" to mapOf("id" to "guest-" + Random.nextInt(100000, 999999)),
            )
            path == "/api/settings" -> mapOf(
                "prootocolUrl" to mapOf("user" to base + "agreement/user", "policy" to base + "agreement/policy"),
                "systemUser" to mapOf("id" to "10000", "name" to "小助手", "avatar" to base + "avatar/10000.png"),
                "pictureIntimacyConfiguration" to "10",
            )
            path == "/api/nickname/random" -> listOf("快乐", "安静", "勇敢", "温柔").random() + listOf("小鹿", "海豚", "云朵", "松鼠").random()
            path == "/api/app/version" -> mapOf("versionName" to latestVersionName, "versionCode" to latestVersionCode)
            path.startsWith("/api/client/") -> client(exchange, path.removePrefix("/api/client/"), body)
            path.startsWith("/agreement/") -> null
            else -> throw Failure("unknown path $path")
        }
    }

    private fun JsonObject.str(key: String): String =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    private fun sendCode(phone: String): Any? {
        if (!phone.matches(PHONE)) throw Failure("手机号格式不正确")
        val now = System.currentTimeMillis()
        if (now - (sentAt[phone] ?: 0L) < 60_000) throw Failure("验证码已发送，请60秒后再试")
        val code = "%06d".format(Random.nextInt(1000000))
        codes[phone] = code
        sentAt[phone] = now
        println("[ApiServer] SMS code for $phone: $code")
        return null
    }

    private fun login(body: JsonObject): Map<String, Any?> {
        val account = when (body.get("type")?.asInt) {
            1 -> accounts.values.firstOrNull {
                (it.phone == body.str("phone") || it.id == body.str("phone")) && it.password == body.str("password")
            } ?: throw Failure("账号或密码错误")
            2 -> {
                val phone = body.str("phone")
                if (body.str("smsCode").isEmpty() || codes[phone] != body.str("smsCode")) throw Failure("验证码错误")
                codes.remove(phone)
                byPhone(phone)
            }
            5 -> {
                val phone = try {
                    String(Base64.getDecoder().decode(body.str("sytoken")))
                } catch (e: IllegalArgumentException) {
                    ""
                }
                if (!phone.matches(PHONE)) throw Failure("一键登录失败")
                byPhone(phone)
            }
            6 -> accounts.getOrPut("device-" + body.str("androidId")) { Account(newId()) }
            12 -> Account(newId(), password = UUID.randomUUID().toString().take(8)).also { accounts[it.id] = it }
            else -> throw Failure("不支持的登录方式")
        }
        val token = UUID.randomUUID().toString()
        tokens[token] = account.id
        return mapOf("token" to token, "user" to account)
    }

    private fun byPhone(phone: String) = accounts.getOrPut("phone-$phone") { Account(newId(), phone) }

    private fun newId() = Random.nextInt(10000000, 99999999).toString()

    private fun client(exchange: HttpExchange, userId: String, body: JsonObject): Account? {
        val account = accounts.values.firstOrNull { it.id == userId }
        if (account == null || tokens[exchange.requestHeaders.getFirst("token")] != userId) throw Failure("未登录")
        if (exchange.requestMethod != "PUT") return account
        account.nickname = body.str("nickname")
        account.sex = body.get("sex")?.asInt ?: account.sex
        account.avatar = body.str("avatar")
        return null
    }

    private fun agreement(path: String): String {
        val title = if (path.endsWith("user")) "用户协议" else "隐私政策"
        return "<html><body><h1>$title</h1></body></html>"
    }

    companion object {
        private val PHONE = Regex("^1[3-9]\\d{9}$")

        @JvmStatic
        fun main(args: Array<String>) {
            val server = ApiServer(args.getOrNull(0)?.toInt() ?: 8090).apply {
                args.getOrNull(1)?.let { latestVersionName = it }
                args.getOrNull(2)?.let { latestVersionCode = it.toInt() }
            }.start()
            println("[ApiServer] listening on http://127.0.0.1:${server.port}/")
        }
    }
}
