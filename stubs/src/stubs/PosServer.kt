// Stands in for the restaurant's POS server, which can't be had here: its HTTPS API under
// https://localhost/api/ (every endpoint of interfaces/ApiService.kt), the logo and APK files the
// screens load, and its Pusher-protocol socket on wss://localhost:443/app/<key> that
// services/PusherForegroundService.kt listens to. One okhttp MockWebServer on 127.0.0.1:443 carries
// both; its state lives in memory, loaded from stubs/seed.json.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.text.Normalizer
import java.util.Locale
import java.util.UUID
import javax.imageio.ImageIO

object PosServer {
    /** One sent line of an order. */
    data class Line(val food: JsonObject, val price: Double, val quantity: Double,
                    val observation: String?, val toCarry: Boolean)
    /** An open (unpaid) order; [delivery] holds customer, address, reference, telephone for delivery tables. */
    data class Order(val id: Int, var tableId: Int, val workerId: Int, val lines: MutableList<Line>,
                     val delivery: JsonObject? = null)

    private const val CERT = "stubs.PosServer.cert"   // JVM-wide: every Robolectric sandbox reuses one certificate
    private const val OWNER = "stubs.PosServer.owner" // JVM-wide: stops the server another sandbox started
    private const val PASSWORD = "changeit"
    private val gson = Gson()
    private var server: MockWebServer? = null
    private lateinit var db: JsonObject
    private val tokens = mutableMapOf<String, JsonObject>()
    private val orders = mutableListOf<Order>()
    private val requests = mutableListOf<String>()
    private val sockets = mutableMapOf<WebSocket, MutableSet<String>>()
    private var nextOrder = 1
    private var nextId = 100

    /** The version apks/latest answers; the seed gives the app's own ("1.6"), tests may raise it. */
    @Volatile var apkVersion = ""

    /** Starts the server once per JVM (per Robolectric sandbox; a new sandbox takes the port over). */
    @Synchronized fun start() {
        val cert = certificate()
        if (server != null) return
        (System.getProperties()[OWNER] as? AutoCloseable)?.close()
        reset()
        val s = MockWebServer()
        s.useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false)
        s.protocols = listOf(Protocol.HTTP_1_1)
        s.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        s.start(InetAddress.getByName("127.0.0.1"), 443)
        server = s
        System.getProperties()[OWNER] = AutoCloseable {
            s.shutdown()
            synchronized(this) { if (server === s) server = null }
        }
    }

    /** Reloads the seed state: no sessions, seed orders and tables, sockets closed (4009: no reconnect). */
    @Synchronized fun reset() {
        db = JsonParser.parseString(File("stubs/seed.json").readText()).asJsonObject
        apkVersion = db.obj("apk")!!.str("version")!!
        tokens.clear(); requests.clear(); orders.clear()
        db.arr("orders").forEach { o ->
            val lines = o.arr("lines").map { l ->
                val f = food(l.int("food_id")!!)!!
                Line(f, f.dbl("price"), l.dbl("quantity"), null, false)
            }
            val customer = o.int("customer_id")?.let { customer(it) }
            val address = customer?.arr("addresses")?.firstOrNull { it.int("id") == o.int("address_id") }
            orders += Order(o.int("id")!!, o.int("table_id")!!, o.int("worker_id")!!, lines.toMutableList(),
                customer?.let { delivery(it, address?.str("address") ?: "", address?.str("reference") ?: "", it.str("telephone") ?: "") })
        }
        nextOrder = (orders.maxOfOrNull { it.id } ?: 0) + 1
        nextId = 100
        sockets.keys.forEach { it.close(4009, "reset") }
        sockets.clear()
    }

    /** The cashier stand-in: pays the order, frees its table, pushes order-paid-<channel> on orden_paid. */
    @Synchronized fun payOrder(ordenId: Int) {
        val order = orders.first { it.id == ordenId }
        orders -= order
        val channel = db.obj("socket")!!.str("channel")
        val data = gson.toJson(mapOf("orden_id" to order.id, "table_id" to order.tableId))
        val event = gson.toJson(mapOf("event" to "order-paid-$channel", "channel" to "orden_paid", "data" to data))
        sockets.filterValues { "orden_paid" in it }.keys.forEach { it.send(event) }
    }

    /** Logs in the worker with [pin] as login-app does and gives the token (for tests that pre-save a session). */
    @Synchronized fun tokenFor(pin: String): String = login(pin)!!.first

    @Synchronized fun orders(): List<Order> = orders.map { it.copy(lines = it.lines.toMutableList()) }
    @Synchronized fun tableEnabled(id: Int): Boolean = table(id)!!.bool("enabled")
    @Synchronized fun subscribers(): Int = sockets.values.count { "orden_paid" in it }
    /** The last request whose path starts with /api/[prefix], as "METHOD /api/path?query", or null. */
    @Synchronized fun lastRequest(prefix: String): String? = requests.lastOrNull { it.substringAfter(' ').startsWith("/api/$prefix") }

    @Synchronized private fun handle(r: RecordedRequest): MockResponse {
        val url = r.requestUrl!!
        val path = url.encodedPath
        requests += "${r.method} $path" + (url.encodedQuery?.let { "?$it" } ?: "")
        // Any path under /app/ gets the socket upgrade, whatever app key it names. This is unlike
        // a Pusher server, which closes a connection for an unknown app key with an error code in
        // the 4000 range.
        if (path.startsWith("/app/")) return MockResponse().withWebSocketUpgrade(Socket)
        if (!path.startsWith("/api/")) return file(path)
        val p = path.removePrefix("/api/")
        val q = { k: String -> url.queryParameter(k) }
        val body = { JsonParser.parseString(r.body.readUtf8()).asJsonObject }
        when (p) {
            "getVerificateDominan" -> return if (q("fqdn")?.trim() == db.str("domain")) ok("message" to "Dominio verificado")
                else fail(404, "Dominio no registrado")
            "apks/latest" -> return if (q("rubro") != "mozo") fail(404, "Sin APK para el rubro")
                else db.obj("apk")!!.let { ok("data" to mapOf("version" to apkVersion, "message" to it.str("message"),
                    "apk_url" to "https://${db.str("domain")}/storage/apks/${it.str("file")}")) }
            "login-app" -> return login(body().str("pin") ?: "")?.let { (token, w) ->
                ok("message" to "Bienvenido", "user" to mapOf("id" to w.int("id"), "name" to w.str("name"), "api_token" to token,
                    "area_id" to w.int("area_id"), "establishment_id" to w.int("establishment_id"),
                    "worker_type" to mapOf("description" to w.str("worker_type"))))
            } ?: fail(401, "PIN incorrecto")
        }
        val worker = tokens[r.getHeader("Authorization")?.removePrefix("Bearer ")] ?: return fail(401, "Unauthenticated.")
        fun m(pattern: String) = Regex(pattern).matchEntire(p)?.groupValues?.get(1)
        return when {
            p == "commit/configuration" -> ok("socket" to db.obj("socket")!!.str("channel"))
            p == "companies/record" -> ok("data" to db["company"])
            p == "configurations" -> ok("data" to db["configurations"])
            p == "categories/records" -> ok("data" to db["categories"])
            p == "items/tables" -> ok("categories" to db["categories"])
            p == "persons/tablesMobile" -> json(200, db["person_tables"])
            p == "caja/observations/records" -> json(200, db["observations"])
            p == "caja/worker/dashboard/data_table" -> ok("data" to mapOf("id" to worker.int("id"), "name" to worker.str("name"),
                "orders" to orders.count { it.workerId == worker.int("id") }))
            p == "caja/tables/UserTable" -> ok("data" to orders.map {
                mapOf("table_id" to it.tableId, "orden_id" to it.id, "usuario" to worker(it.workerId)?.str("name")) })
            p == "caja/worker/pos/foods" -> foods(q("category")?.toIntOrNull() ?: 0, q("value") ?: "",
                q("page")?.toIntOrNull() ?: 1, q("limit")?.toIntOrNull() ?: 10)
            p == "caja/search_customers/search_customer_delivery" -> searchCustomers(q("input")?.trim() ?: "")
            p == "caja/worker/send-orden" -> sendOrder(body(), worker)
            p == "caja/worker/cancel-orden" || p == "caja/worker/delete-orden-pin" -> cancel(body(), worker, p.endsWith("pin"))
            p == "caja/worker/change-orden" -> changeOrder(body())
            p == "caja/tables/disabled-table" || p == "caja/tables/enabled-table" -> setEnabled(body().int("id"), p.endsWith("enabled-table"))
            p == "caja/observations" -> addObservation(body())
            p == "persons" -> addPerson(body())
            m("caja/worker/tables/records-area/(\\d+)") != null -> tables(m("caja/worker/tables/records-area/(\\d+)")!!.toInt(), false)
            m("caja/worker/tables/recordsByAreaDelivery/(\\d+)") != null -> tables(m("caja/worker/tables/recordsByAreaDelivery/(\\d+)")!!.toInt(), true)
            m("caja/tables/orden/(\\d+)") != null -> ok("data" to orders.filter { it.tableId == m("caja/tables/orden/(\\d+)")!!.toInt() }.map(::orderJson))
            m("caja/observations/remove/(\\d+)") != null -> removeObservation(m("caja/observations/remove/(\\d+)")!!.toInt())
            m("receta/check/(\\d+/\\d+)") != null -> recipeCheck(m("receta/check/(\\d+/\\d+)")!!)
            m("service/(\\w+/\\w+)") != null -> document(m("service/(\\w+/\\w+)")!!)
            m("caja/worker/(re-print-ticket/\\d+|record-worker/\\d+)") != null -> print(m("caja/worker/(re-print-ticket/\\d+|record-worker/\\d+)")!!)
            else -> fail(404, "Ruta no encontrada")
        }
    }

    private fun login(pin: String): Pair<String, JsonObject>? {
        val w = db.arr("workers").firstOrNull { it.str("pin") == pin } ?: return null
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = w
        return token to w
    }

    private fun foods(category: Int, value: String, page: Int, limit: Int): MockResponse {
        val found = db.arr("foods").filter { (category == 0 || it.int("category_id") == category) && norm(it.str("description")!!).contains(norm(value.trim())) }
        return ok("data" to found.drop((page - 1).coerceAtLeast(0) * limit).take(limit).map(::foodJson), "total" to found.size)
    }

    private fun foodJson(f: JsonObject) = mapOf("id" to f.int("id"), "description" to f.str("description"), "price" to f.dbl("price"),
        "category_id" to f.int("category_id"), "item" to mapOf("id" to f.int("item_id"), "description" to f.str("description"),
            "delivery_cost" to f.str("delivery_cost"), "unit_type_id" to (f.str("unit_type_id") ?: "NIU"), "is_set" to (f.int("is_set") ?: 0),
            "warehouses" to db.arr("establishments").map { e -> mapOf("stock" to money(f.dbl("stock")),
                "warehouse" to mapOf("id" to e.int("id"), "establishment_id" to e.int("id"), "description" to "Almacén ${e.str("description")}")) }))

    private fun recipeCheck(idAndQuantity: String): MockResponse {
        val (id, quantity) = idAndQuantity.split("/").map { it.toInt() }
        val f = db.arr("foods").firstOrNull { it.int("item_id") == id } ?: food(id) ?: return fail(404, "Producto no encontrado")
        val needs = if (f.int("is_set") == 1) f.arr("recipe").map { c -> db.arr("foods").first { it.int("item_id") == c.int("item_id") } to c.dbl("quantity") * quantity }
            else listOf(f to quantity.toDouble())
        val short = needs.firstOrNull { (c, n) -> c.str("unit_type_id") != "ZZ" && c.dbl("stock") < n }
            ?: return ok("message" to "Stock disponible")
        return json(200, mapOf("success" to false, "message" to "Stock insuficiente: ${short.first.str("description")}"))
    }

    private fun sendOrder(b: JsonObject, worker: JsonObject): MockResponse {
        val lines = b.arr("orden_items").map { l ->
            val f = food(l.int("id") ?: 0) ?: return fail(422, "Producto no encontrado")
            Line(f, l.dbl("price"), l.dbl("quantity"), l.str("observation"), l.bool("para_llevar"))
        }
        if (lines.isEmpty()) return fail(422, "La orden no tiene productos")
        val d = b.obj("orden_delivery")
        val table = table((d ?: b.obj("orden"))?.int("table_id") ?: 0) ?: return fail(422, "Mesa no encontrada")
        if (!table.bool("enabled")) return fail(422, "La mesa está deshabilitada")
        val waiterId = b.int("waiter_id")?.takeIf { worker(it) != null } ?: worker.int("id")!!
        val existing = b.int("id")?.let { id -> orders.firstOrNull { it.id == id && it.tableId == table.int("id") } }
        val order = existing ?: Order(nextOrder++, table.int("id")!!, waiterId, mutableListOf(), d?.let {
            val c = customer(it.int("customer_id") ?: 0) ?: return fail(422, "Cliente no encontrado")
            if (it.str("address").isNullOrBlank()) return fail(422, "La dirección es obligatoria")
            delivery(c, it.str("address")!!, it.str("reference") ?: "", it.str("telephone") ?: "")
        }).also { orders += it }
        order.lines += lines
        return ok("message" to "Orden enviada correctamente", "orden_id" to order.id)
    }

    private fun cancel(b: JsonObject, worker: JsonObject, pedido: Boolean): MockResponse {
        if (b.str("pin") != worker.str("pin")) return fail(422, "PIN incorrecto")
        if (b.str("reason").isNullOrBlank()) return fail(422, "Indique el motivo")
        if (!orders.removeAll { it.id == b.int("id") }) return fail(404, "Orden no encontrada")
        return ok("message" to if (pedido) "Pedido eliminado" else "Orden anulada")
    }

    private fun changeOrder(b: JsonObject): MockResponse {
        val order = orders.firstOrNull { it.id == b.int("orden_id") } ?: return fail(404, "Orden no encontrada")
        val table = table(b.int("table_id") ?: 0) ?: return fail(404, "Mesa no encontrada")
        if (!table.bool("enabled") || table.str("is_delivery") == "1" || orders.any { it.tableId == table.int("id") })
            return fail(422, "La mesa ${table.str("number")} no está libre")
        order.tableId = table.int("id")!!
        return ok("message" to "Orden movida a la mesa ${table.str("number")}")
    }

    private fun setEnabled(id: Int?, enabled: Boolean): MockResponse {
        val table = table(id ?: 0) ?: return fail(404, "Mesa no encontrada")
        if (!enabled && orders.any { it.tableId == id }) return fail(422, "La mesa está ocupada")
        table.addProperty("enabled", enabled)
        return ok("message" to if (enabled) "Mesa habilitada" else "Mesa deshabilitada")
    }

    private fun tables(areaId: Int, delivery: Boolean): MockResponse {
        val list = db.arr("tables").filter { it.int("area_id") == areaId && (it.str("is_delivery") == "1") == delivery }
        val zones = db.arr("zones").filter { z -> list.any { it.int("zone_id") == z.int("id") } }
        return ok("tables" to list.map { t ->
            val busy = orders.any { it.tableId == t.int("id") }
            t.deepCopy().apply { add("status_table", gson.toJsonTree(mapOf("id" to if (busy) 2 else 1, "description" to if (busy) "Ocupada" else "Libre"))) }
        }, "zones" to zones)
    }

    private fun orderJson(o: Order) = mapOf("id" to o.id, "table_id" to o.tableId,
        "orden_items" to o.lines.map { mapOf("price" to money(it.price), "quantity" to qty(it.quantity)) })

    private fun print(what: String): MockResponse {
        val order = orders.firstOrNull { it.id == what.substringAfter('/').toInt() } ?: return fail(404, "Orden no encontrada")
        return ok("data" to orderJson(order))
    }

    private fun searchCustomers(input: String) = ok("persons" to if (input.isEmpty()) emptyList() else db.arr("customers").filter {
        norm(it.str("name")!!).contains(norm(input)) || it.str("number")!!.startsWith(input) || it.str("telephone")?.contains(input) == true
    }.map { it.deepCopy().apply { add("addressesCustomer", remove("addresses")) } })

    private fun addPerson(b: JsonObject): MockResponse {
        val name = b.str("fullName")?.trim(); val number = b.str("number")?.trim()
        if (name.isNullOrEmpty() || number.isNullOrEmpty()) return fail(422, "Nombre y número son obligatorios")
        if (db.arr("customers").any { it.str("number") == number }) return fail(422, "El número $number ya está registrado")
        val telephone = b.str("telephone") ?: ""
        val addresses = b.str("direction")?.takeIf { it.isNotBlank() }?.let { listOf(mapOf("id" to nextId++, "alias" to "Principal",
            "address" to it, "reference" to "", "telephone" to telephone, "status" to 1)) } ?: emptyList()
        val id = nextId++
        db.getAsJsonArray("customers").add(gson.toJsonTree(mapOf("id" to id, "name" to name, "number" to number,
            "identity_document_type_id" to b.str("typeNumberId"), "telephone" to telephone, "addresses" to addresses)))
        return ok("message" to "Cliente registrado", "id" to id)
    }

    private fun document(typeAndNumber: String): MockResponse {
        val (type, number) = typeAndNumber.split("/")
        val data = db.obj("documents")!!.obj(type)?.obj(number) ?: return fail(404, "Documento no encontrado")
        return ok("data" to data)
    }

    private fun addObservation(b: JsonObject): MockResponse {
        val description = b.str("description")?.trim()
        if (description.isNullOrEmpty()) return fail(422, "La descripción es obligatoria")
        val id = nextId++
        db.getAsJsonArray("observations").add(gson.toJsonTree(mapOf("id" to id, "description" to description, "item_id" to b.int("item_id"))))
        return ok("message" to "Observación registrada", "id" to id)
    }

    private fun removeObservation(id: Int): MockResponse {
        val list = db.getAsJsonArray("observations")
        val index = list.indexOfFirst { it.asJsonObject.int("id") == id }
        if (index < 0) return fail(404, "Observación no encontrada")
        list.remove(index)
        return ok("message" to "Observación eliminada")
    }

    private fun file(path: String): MockResponse {
        val apk = db.obj("apk")!!.str("file")
        return when (path) {
            "/storage/uploads/logos/${db.obj("company")!!.str("logo")}", "/acorn/img/profile/favicon.png", "/storage/logos/store.png" ->
                MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png))
            "/storage/apks/$apk" -> MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(Buffer().writeUtf8("APK de prueba $apkVersion"))
            else -> MockResponse().setResponseCode(404)
        }
    }

    private val png: ByteArray by lazy {
        val image = BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().run { color = Color(0x073F68); fillRect(0, 0, 128, 128); color = Color(0xF5A623); fillOval(24, 24, 80, 80); dispose() }
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun delivery(c: JsonObject, address: String, reference: String, telephone: String) = gson.toJsonTree(mapOf("customer_id" to c.int("id"),
        "customer" to c.str("name"), "address" to address, "reference" to reference, "telephone" to telephone)).asJsonObject

    private fun table(id: Int) = db.arr("tables").firstOrNull { it.int("id") == id }
    private fun food(id: Int) = db.arr("foods").firstOrNull { it.int("id") == id }
    private fun worker(id: Int) = db.arr("workers").firstOrNull { it.int("id") == id }
    private fun customer(id: Int) = db.arr("customers").firstOrNull { it.int("id") == id }
    private fun money(v: Double) = String.format(Locale.US, "%.2f", v)
    private fun qty(v: Double) = if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()
    private fun norm(s: String) = Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase(Locale.ROOT)

    private fun ok(vararg kv: Pair<String, Any?>) = json(200, mapOf("success" to true, *kv))
    private fun fail(code: Int, message: String) = json(code, mapOf("success" to false, "message" to message))
    private fun json(code: Int, body: Any?) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun JsonObject.value(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asString
    private fun JsonObject.str(k: String) = value(k)
    private fun JsonObject.int(k: String) = value(k)?.toDoubleOrNull()?.toInt()
    private fun JsonObject.dbl(k: String) = value(k)?.toDoubleOrNull() ?: 0.0
    private fun JsonObject.bool(k: String) = value(k) == "true"
    private fun JsonObject.obj(k: String) = get(k)?.takeIf { it.isJsonObject }?.asJsonObject
    private fun JsonObject.arr(k: String): List<JsonObject> = (get(k) as? JsonArray)?.map { it.asJsonObject } ?: emptyList()

    /**
     * The certificate for localhost/127.0.0.1 (made once per JVM), and a PKCS12 trust store holding it that the
     * JVM's TLS clients use; the trust store properties are set again on every call, as another test may have moved them.
     */
    private fun certificate(): HeldCertificate {
        val file = File("target/stubs-truststore.p12").absoluteFile
        val cert = System.getProperty(CERT)?.let { HeldCertificate.decode(it) } ?: HeldCertificate.Builder().commonName("localhost")
            .addSubjectAlternativeName("localhost").addSubjectAlternativeName("127.0.0.1").build().also { c ->
                file.parentFile.mkdirs()
                KeyStore.getInstance("PKCS12").apply {
                    load(null, null)
                    setCertificateEntry("localhost", c.certificate)
                    file.outputStream().use { store(it, PASSWORD.toCharArray()) }
                }
                System.setProperty(CERT, c.certificatePem() + c.privateKeyPkcs8Pem())
            }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        return cert
    }

    /** The Pusher-protocol side: handshake, (un)subscribe, ping/pong. */
    private object Socket : WebSocketListener() {
        private fun send(ws: WebSocket, event: String, channel: String?, data: Any) =
            ws.send(gson.toJson(mapOf("event" to event, "channel" to channel, "data" to gson.toJson(data))))

        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(PosServer) { sockets[webSocket] = mutableSetOf() }
            send(webSocket, "pusher:connection_established", null, mapOf("socket_id" to "${(1..99999).random()}.${(1..99999).random()}", "activity_timeout" to 120))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = JsonParser.parseString(text).asJsonObject
            val data: JsonElement? = message.get("data")?.let { if (it.isJsonPrimitive) JsonParser.parseString(it.asString) else it }
            val channel = (data as? JsonObject)?.str("channel")
            when (message.str("event")) {
                "pusher:subscribe" -> if (channel != null) {
                    // Any channel name is subscribed without checking for an auth field. This is
                    // unlike Pusher, which refuses private- and presence- channels unless the
                    // subscribe message carries a valid auth signature.
                    synchronized(PosServer) { sockets[webSocket]?.add(channel) }
                    send(webSocket, "pusher_internal:subscription_succeeded", channel, emptyMap<String, Any>())
                }
                "pusher:unsubscribe" -> synchronized(PosServer) { sockets[webSocket]?.remove(channel) }
                "pusher:ping" -> send(webSocket, "pusher:pong", null, emptyMap<String, Any>())
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(PosServer) { sockets.remove(webSocket) }
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(PosServer) { sockets.remove(webSocket) }
        }
    }
}
