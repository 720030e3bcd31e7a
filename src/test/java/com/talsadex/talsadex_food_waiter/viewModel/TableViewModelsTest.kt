package com.talsadex.talsadex_food_waiter.viewModel

import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.KeyStore
import java.util.concurrent.TimeUnit

/** The tables screen's view models against an HTTPS MockWebServer (DynamicRetrofit fixes https). */
@RunWith(RobolectricTestRunner::class)
class TableViewModelsTest {
    companion object {
        private val server = MockWebServer()
        private lateinit var fqdn: String

        @BeforeClass @JvmStatic fun startServer() {
            val cert = HeldCertificate.Builder()
                .commonName("localhost")
                .addSubjectAlternativeName("localhost")
                .build()
            val trustStore = File("target/viewmodels-truststore.p12")
            KeyStore.getInstance("PKCS12").apply {
                load(null, null)
                setCertificateEntry("localhost", cert.certificate)
                trustStore.outputStream().use { store(it, "changeit".toCharArray()) }
            }
            System.setProperty("javax.net.ssl.trustStore", trustStore.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            server.useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false)
            server.start()
            fqdn = "localhost:${server.port}"
        }

        @AfterClass @JvmStatic fun stop() = server.shutdown()
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    @Test
    fun recordTablesPublishesTheAreaAndAFailureLeavesItsError() {
        val vm = TableViewModel()
        server.enqueue(
            MockResponse().setBody(
                """{"tables":[{"id":4,"number":"4","zone_id":1,"status_table":{"id":1},"is_delivery":"0","enabled":true}],
                   "zones":[{"id":1,"name":"SALON"}]}"""
            )
        )
        vm.recordTables("tok", fqdn, "3")
        waitUntil { vm.isLoading.value == false }

        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/api/caja/worker/tables/records-area/3", request.path)
        assertEquals("Bearer tok", request.getHeader("Authorization"))
        assertEquals(listOf(4), vm.tables.value!!.map { it.id })
        assertEquals("SALON", vm.zones.value!!.single().name)
        assertNull(vm.error.value)

        server.enqueue(MockResponse().setResponseCode(500))
        vm.recordTables("tok", fqdn, "3")
        waitUntil { vm.isLoading.value == false }
        server.takeRequest(5, TimeUnit.SECONDS)

        assertNotNull(vm.error.value)
        assertFalse(vm.isLoading.value!!)
    }

    @Test
    fun changeOrdenSendsOrderAndNewTableAndReportsTheVerdict() {
        val vm = ChangeOrdenViewModel()
        vm.initializeApiService(fqdn)
        val results = mutableListOf<Boolean>()

        server.enqueue(MockResponse().setBody("""{"success":true}"""))
        vm.changeOrden("tok", ordenId = 7, newMesaId = 4) { results += it }
        waitUntil { results.size == 1 }
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/api/caja/worker/change-orden", request.path)
        assertEquals("Bearer tok", request.getHeader("Authorization"))
        assertEquals("""{"orden_id":7,"table_id":4}""", request.body.readUtf8())

        server.enqueue(MockResponse().setResponseCode(422).setBody("""{"success":false}"""))
        vm.changeOrden("tok", ordenId = 7, newMesaId = 5) { results += it }
        waitUntil { results.size == 2 }
        server.takeRequest(5, TimeUnit.SECONDS)

        assertEquals(listOf(true, false), results)
    }
}
