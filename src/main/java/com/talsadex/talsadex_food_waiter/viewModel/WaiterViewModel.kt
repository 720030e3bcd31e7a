/*
 * Holds a waiter's unsent order as Compose-observable state, recalculates its amounts after every
 * edit, and posts it to a backend through a Retrofit service created on demand. Each edit method
 * rewrites localOrden and then calls updateTotal followed by updatePendingAmountWithFinalPrice, so
 * pendingAmount ends up including delivery costs for takeaway lines. initializeApiService must
 * succeed before either send method can do anything. _isSendingOrder blocks both send methods
 * while it is true. It is cleared by clearAll after a successful send, or by resetSendingState;
 * after a failed send it stays true until resetSendingState is called.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.Foods
import com.talsadex.talsadex_food_waiter.models.ItemsFood
import com.talsadex.talsadex_food_waiter.models.LocalOrdenFood
import com.talsadex.talsadex_food_waiter.models.Orden
import com.talsadex.talsadex_food_waiter.models.OrdenDelivery
import com.talsadex.talsadex_food_waiter.models.OrdenT
import com.talsadex.talsadex_food_waiter.models.SendOrdenDelivery
import com.talsadex.talsadex_food_waiter.models.SendOrdenRequest
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

class WaiterViewModel : ViewModel() {

    /**
     * Newest entries come first because every add inserts at index 0. The index parameters of the
     * update and remove methods refer to positions in this list.
     */
    val localOrden = mutableStateListOf<LocalOrdenFood>()

    /**
     * When true, addProduct always appends a separate line of quantity 1 instead of merging with
     * an existing line for the same product.
     */
    private val _dividirOrdenes = mutableStateOf(false)
    val dividirOrdenes: State<Boolean> = _dividirOrdenes


    /**
     * Sum of quantity times base price only; delivery cost for takeaway lines is never included
     * here.
     */
    private val totalState = mutableStateOf(0.0)
    val total: Double
        get() = totalState.value

    private fun setTotal(value: Double) {
        totalState.value = value
    }

    /**
     * Written twice on most edits: first with the base total, then with the delivery-inclusive
     * total. For example, 2 items at 10.0 marked paraLlevar with delivery_cost "1.5" give total
     * 20.0 but pendingAmount 23.0.
     */
    val pendingAmount = mutableStateOf(0.0)

    /**
     * Set only after a successful create, so a failed initialisation can be retried. Once it is
     * true, later calls are ignored even if they pass a different fqdn.
     */
    private var isApiInitialized = false

    val tag = "WaiterViewModel"

    fun updateDividirOrdenes(value: Boolean) {
        _dividirOrdenes.value = value
    }

    /**
     * Adds price times quantity across every line of orders already on the server. Both values
     * arrive as strings, and an unparsable one counts as 0. For example, "12.50" and "2" give
     * 25.0, while "abc" and "2" give 0. A null list gives 0.
     */
    fun calculateAttendedAmount(ordenesT: List<OrdenT>?): Double {
        if (ordenesT == null) return 0.0
        return ordenesT.sumOf { ordenT ->
            ordenT.orden_items.sumOf { item ->
                val precio = item.price.toDoubleOrNull() ?: 0.0
                val cantidad = item.quantity.toDoubleOrNull() ?: 0.0
                precio * cantidad
            }
        }
    }

    /**
     * Sets pendingAmount to the base total. Callers that then run
     * updatePendingAmountWithFinalPrice overwrite it. clearAll does not, but with an empty list
     * both results are 0.
     */
    fun updateTotal() {
        setTotal(localOrden.sumOf { it.quantity * it.product.price })
        // Actualizar el monto pendiente cuando cambia el total
        pendingAmount.value = total
    }

    /**
     * Unsent amount plus the amount of orders already sent, so the result depends on pendingAmount
     * being current.
     */
    fun getTotalAmount(ordenesT: List<OrdenT>?): Double {
        return pendingAmount.value + calculateAttendedAmount(ordenesT)
    }

    fun addProduct(product: Foods) {
        // Looked up before the branch but only used when orders are not being split.
        val index = localOrden.indexOfFirst { it.product.id == product.id }

        if (_dividirOrdenes.value) {
            // Cuando está activado "dividir orden", SIEMPRE crear item nuevo sin sumar cantidades
            localOrden.add(0, LocalOrdenFood(product, 1.0, false))
        } else {
            // Solo cuando NO está activado "dividir orden", agrupar cantidades
            if (index != -1) {
                // Merging moves the line to the front with quantity + 1. For example, [B, A(2)]
                // plus A becomes [A(3), B].
                val currentOrden = localOrden[index]
                val updatedOrden = currentOrden.copy(quantity = currentOrden.quantity + 1)
                localOrden.removeAt(index)
                localOrden.add(0, updatedOrden)
            } else {
                localOrden.add(0, LocalOrdenFood(product, 1.0, false))
            }
        }

        updateTotal()

        // Actualizar pendingAmount con precios finales considerando paraLlevar
        updatePendingAmountWithFinalPrice()
    }

    /**
     * Replaces the line with no bounds check, so index must already be valid in localOrden.
     */
    fun updateProductItem(index: Int, product: LocalOrdenFood) {
        localOrden[index] = product
        updateTotal()
        updatePendingAmountWithFinalPrice()
    }

    fun updateParaLlevarItem(index: Int, paraLlevar: Boolean) {
        if (index in localOrden.indices) {
            val currentItem = localOrden[index]
            val updatedItem = currentItem.copy(paraLlevar = paraLlevar)
            localOrden[index] = updatedItem
            updateTotal()
            updatePendingAmountWithFinalPrice()
        }
    }

    /**
     * Replacing elements by index while iterating keeps the list size unchanged, so the loop
     * covers each line exactly once.
     */
    fun updateAllParaLlevarItem(paraLlevar: Boolean) {
        // Actualizamos el estado local
        localOrden.forEachIndexed { index, itemFood ->
            localOrden[index] = itemFood.copy(paraLlevar = paraLlevar)
        }
        updateTotal()
        updatePendingAmountWithFinalPrice()
    }

    fun updateOrderItem(index: Int, newQuantity: Double) {
        if (index in localOrden.indices) {
            val currentItem = localOrden[index]
            val updatedItem = currentItem.copy(quantity = newQuantity)
            localOrden[index] = updatedItem
            updateTotal()
            updatePendingAmountWithFinalPrice()
        }
    }

    fun removeProduct(index: Int) {
        if (index in localOrden.indices) {
            localOrden.removeAt(index)
            updateTotal()
            updatePendingAmountWithFinalPrice()
        }
    }

    /**
     * An empty observation is stored as null. Totals are not recalculated because an observation
     * does not affect the price.
     */
    fun updateObservation(index: Int, observation: String) {
        if (index in localOrden.indices) {
            localOrden[index] = localOrden[index].copy(observation = observation.takeIf { it.isNotEmpty() })
            Log.d("WaiterViewModel", "Observación actualizada en índice $index: $observation")
        }
    }

    /**
     * Besides emptying the list, this resets the sending flag. pendingAmount becomes 0 through
     * updateTotal.
     */
    fun clearAll() {
        localOrden.clear()
        _isSendingOrder.value = false
        updateTotal()
    }

    /**
     * A null or unparsable delivery_cost counts as 0. For example, base 10.0 with cost "1.5" gives
     * 11.5 when paraLlevar is true and 10.0 when it is false.
     */
    fun getPriceFinal(orden: LocalOrdenFood): Double {
        val basePrice = orden.product.price
        val deliveryCost = orden.product.item.delivery_cost?.toDoubleOrNull() ?: 0.0
        return if (orden.paraLlevar) basePrice + deliveryCost else basePrice
    }

    // Función para actualizar pendingAmount considerando precios finales
    fun updatePendingAmountWithFinalPrice() {
        val totalWithFinalPrices = localOrden.sumOf { orden ->
            getPriceFinal(orden) * orden.quantity
        }
        pendingAmount.value = totalWithFinalPrices
    }

    // Servicio de la API
    var apiService: ApiService? = null

    // Función para inicializar la API
    fun initializeApiService(fqdn: String) {
        // The flag is only flipped after create succeeds; an exception leaves apiService unchanged
        // and is only logged.
        if (!isApiInitialized) {
            try {
                val retrofit = DynamicRetrofit.getInstance(fqdn)
                apiService = retrofit.create(ApiService::class.java)
                isApiInitialized = true
                Log.d("WaiterViewModel", "API inicializada correctamente")
            } catch (e: Exception) {
                Log.e("WaiterViewModel", "Error al inicializar API: ${e.message}")
            }
        }
    }

    private val _isSendingOrder = mutableStateOf(false)
    val isSendingOrder: State<Boolean> = _isSendingOrder


    private val _showSuccessMessage = mutableStateOf(false)

    private val _successMessage = mutableStateOf("")

    fun resetSuccessMessage() {
        _showSuccessMessage.value = false
        _successMessage.value = ""
    }


    /**
     * The guards run in order: empty order, no service, send already running. The first two report
     * through onResult; the third returns without calling onResult. The flag is set before the
     * coroutine starts, so a second tap is rejected immediately.
     */
    fun sendOrder(
        token: String,
        reference: String?,
        isToCarry: Boolean = false,
        tableid: Int? = null,
        ordenId: Int?,
        mozoId: Int?,
        onResult: (Boolean, String?) -> Unit
    ) {
        Log.d(tag, "Iniciando envío de orden de mozo ID: $mozoId a la mesa ID: $tableid")

        if (localOrden.isEmpty()) {
            onResult(false, "No hay productos en la orden")
            return
        }

        if (apiService == null) {
            onResult(false, "Error: Servicio no inicializado")
            return
        }

        if (_isSendingOrder.value) {
            return // Previene múltiples envíos
        }

        _isSendingOrder.value = true

        viewModelScope.launch {
            try {
                // The 15000 ms limit covers building the request and the network call.
                // TimeoutCancellationException is caught before the generic Exception handler;
                // with the handlers reversed, a timeout would be reported as a connection error.
                withTimeout(15000) {
                    // Each line's unit price comes from getPriceFinal, so takeaway lines already
                    // include the delivery cost.
                    val itemsFood = localOrden.map { itemFood ->
                        ItemsFood(
                            id = itemFood.product.id,
                            item = itemFood.product,
                            observation = itemFood.observation,
                            price = getPriceFinal(itemFood),
                            quantity = itemFood.quantity,
                            is_receipt = false,
                            para_llevar = itemFood.paraLlevar,
                            is_party = false,
                            course = emptyList<String>(),
                            socio_ids = emptyList<String>(),
                            null,
                            null,
                            0
                        )
                    }

                    val sendOrdenRequest = SendOrdenRequest(
                        id = ordenId,
                        printed = false,
                        to_carry = isToCarry,
                        anulate = false,
                        customer_dni = "",
                        reference = reference ?: "",
                        waiter_id = mozoId,
                        orden = Orden(
                            table_id = tableid,
                            status = 1,
                            hour = null
                        ),
                        orden_items = itemsFood,
                        orden_id = null,
                        paying = false,
                        available = true,
                        tota_facturacion = null,
                        icbper = null,
                        is_payed = false
                    )

                    val authHeader = "Bearer $token"
                    Log.d(tag, "Orden a enviar: $sendOrdenRequest")
                    // The safe call is needed because apiService is a mutable property, even
                    // though it was checked for null before launching.
                    val response = apiService?.sendOrden(authHeader, sendOrdenRequest)

                    Log.d(tag, "Código de respuesta: ${response?.code()}")
                    Log.d(tag, "Es exitosa: ${response?.isSuccessful}")

                    if (response != null) {
                        // The body is converted to a string once and reused, because an OkHttp
                        // ResponseBody can only be consumed once.
                        val responseBodyString = response.body()?.string()

                        if (response.isSuccessful) {
                            Log.d(tag, "Respuesta exitosa: $responseBodyString")

                            try {
                                // Parse JSON response
                                val jsonString = responseBodyString?.substringAfter("{", "")?.let { "{$it" }

                                val json = if (!jsonString.isNullOrEmpty()) JSONObject(jsonString) else null
                                // A 2xx response can still report failure here; the server's
                                // message is passed through either way.
                                val success = json?.optBoolean("success", false) ?: false
                                val message = json?.optString("message")

                                Log.d(tag, "success: $success, message: $message")

                                // Only a reported success clears the order and the sending flag;
                                // otherwise the flag stays set.
                                if (success) {
                                    // Limpiar UI después de éxito
                                    clearAll()
                                }

                                onResult(success, message)

                            } catch (e: Exception) {
                                Log.e(tag, "Error parsing response: ${e.message}")
                                onResult(false, "Error al procesar la respuesta del servidor")
                            }
                        } else {
                            // optString returns an empty string for a missing key rather than
                            // null. "Error desconocido" is therefore used only when the error body
                            // is null or empty.
                            val errorBodyString = response.errorBody()?.string()
                            Log.e(tag, "Error HTTP: ${response.code()} - $errorBodyString")

                            try {
                                // Parse error response
                                val errorJson = if (!errorBodyString.isNullOrEmpty()) {
                                    JSONObject(errorBodyString)
                                } else null

                                val errorMessage = errorJson?.optString("message") ?: "Error desconocido"
                                onResult(false, errorMessage)
                            } catch (e: Exception) {
                                Log.e("ApafaRegisterPViewModel", "Error parsing error body: ${e.message}")
                                // Reached when the error body is not valid JSON; the caller gets
                                // the HTTP code instead.
                                onResult(false, "Error HTTP ${response.code()}")
                            }
                        }
                    }
                }

            } catch (e: TimeoutCancellationException) {
                Log.e(tag, "Timeout en la llamada: ${e.message}")
                onResult(false, "Tiempo de espera agotado")
            } catch (e: Exception) {
                Log.e(tag, "Error en la llamada: ${e.message}", e)
                onResult(false, "Error de conexión")
            }
        }
    }

    /**
     * Apart from clearAll, this is the only way to clear the sending flag, so callers need it
     * after any failed send.
     */
    fun resetSendingState() {
        _isSendingOrder.value = false
    }

    /**
     * Applies the same three guards as sendOrder, but reports through separate success and error
     * callbacks.
     */
    fun sendOrderDelivery(
        token: String,
        reference: String,
        isToCarry: Boolean = false,
        tableid: Int,
        mozoId: Int?,
        deliveryAdress: String,
        alias: String,
        customerId: Int,
        telephone: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        Log.d(tag, "Iniciando envío de orden de mozo ID: $mozoId a la mesa ID: $tableid, reference $reference, ref $alias, customerId $customerId, telephone $telephone")
        if (localOrden.isEmpty()) {
            onError("No hay productos en la orden")
            return
        }

        if (apiService == null) {
            onError("Error: Servicio no inicializado")
            return
        }

        if (_isSendingOrder.value) {
            return // Previene múltiples envíos
        }

        _isSendingOrder.value = true

        viewModelScope.launch {

            try {
                withTimeout(15000) {
                    // Unlike sendOrder, each line uses the base price and the order-wide isToCarry
                    // value, not the line's own paraLlevar or delivery cost.
                    val orderItems = localOrden.map { item ->
                        ItemsFood(
                            id = item.product.id,
                            item = item.product,
                            observation = item.observation,
                            price = item.product.price,
                            quantity = item.quantity,
                            is_receipt = false,
                            para_llevar = isToCarry,
                            is_party = false,
                            course = emptyList(),
                            socio_ids = emptyList(),
                            null,
                            null,
                            0
                        )
                    }

                    // para_llevar is always true for delivery, and alias is sent as the order
                    // observation.
                    val sendOrdenDelivery = SendOrdenDelivery(
                        printed = false,
                        orden_items = orderItems,
                        orden_delivery = OrdenDelivery(
                            customer_id = customerId,
                            address = deliveryAdress,
                            reference = reference,
                            status = 1,
                            table_id = tableid,
                            telephone = telephone,
                            to_carry = isToCarry
                        ),
                        para_llevar = true,
                        observation = alias,
                        total_table = false
                    )
                    val authHeader = "Bearer $token"
                    val response = apiService?.sendOrdenDelivery(authHeader, sendOrdenDelivery)

                    Log.d(tag, "Código de respuesta: ${response?.code()}")
                    Log.d(tag, "Es exitosa: ${response?.isSuccessful}")

                    // Success depends only on the HTTP status; the body is logged but not parsed.
                    // A null response falls to the error branch, and its message then shows null
                    // for both code and body.
                    if (response?.isSuccessful == true) {
                        Log.d(tag, "Respuesta exitosa: ${response.body()}")
                        clearAll() // Limpiar la orden local después de enviar
                        onSuccess()
                    } else {
                        val errorBody = response?.errorBody()?.string()
                        val errorMsg = "Error ${response?.code()}: $errorBody"
                        Log.e("WaiterViewModel", "Error al enviar orden: $errorMsg")
                        onError(errorMsg)
                    }
                }

            } catch (e: TimeoutCancellationException) {
                Log.e(tag, "Timeout en la llamada: ${e.message}")
                onError("Tiempo de espera agotado")
            } catch (e: Exception) {
                Log.e(tag, "Error en la llamada: ${e.message}", e)
                onError("Error de conexión")
            }
        }
    }
}
