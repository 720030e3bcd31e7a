/*
 * Shows a delivery-details form over a dimmed backdrop and sends a delivery order built from it.
 * The waiter types in the customer field; from three characters on, a search runs through
 * PersonsDeliveryViewModel, and picking a match fills phone, alias, address and reference from
 * that customer's first saved address. The "+" button opens FormPerson to register a new customer,
 * which then becomes the selection. clienteState drives most of the flow: the effects keyed on it
 * search, reset and clear the contact fields. The send button passes every field state to
 * sendDeliveryOrder, which checks them and calls WaiterViewModel.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.talsadex.talsadex_food_waiter.models.AddressCustomer
import com.talsadex.talsadex_food_waiter.models.PersonsDeli
import com.talsadex.talsadex_food_waiter.ui.components.funtions.getSavedFqdn
import com.talsadex.talsadex_food_waiter.ui.components.textFields.SelectorEditableTarjeta
import com.talsadex.talsadex_food_waiter.ui.components.textFields.TextFieldTarjeta
import com.talsadex.talsadex_food_waiter.viewModel.PersonTablesViewModel
import com.talsadex.talsadex_food_waiter.viewModel.PersonsDeliveryViewModel
import com.talsadex.talsadex_food_waiter.viewModel.WaiterViewModel

/**
 * Takes the waiter view model from the caller, so the sending flag and the send call are shared
 * with the screen that opened the dialog. The other two view models come from viewModel(), which
 * scopes them to the current ViewModelStoreOwner. tableid and isToCarry only pass through to the
 * order, and onSuccess, onError and onDismiss are invoked by sendDeliveryOrder.
 */
@Composable
fun FormDeliveryDialog(onDismiss: () -> Unit,modifier: Modifier,waiterViewModel: WaiterViewModel,tableid:String?,isToCarry:Boolean,onSuccess:() -> Unit,onError:(String) -> Unit) {
    val context= LocalContext.current
    val personsDeliveryViewModel=viewModel<PersonsDeliveryViewModel>()
    val personTablesViewModel=viewModel<PersonTablesViewModel>()
    // The "token" entry of "app_prefs" is read here and passed on as the token for every
    // request this dialog makes.
    val sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    // When true, the FormPerson overlay is composed inside the outer Box, on top of the card; its
    // cancel and created callbacks set this back to false.
    val showForm = remember { mutableStateOf(false) }

    // Holds both the search text and, after a pick, the chosen customer's name. Every change of it
    // restarts the effects keyed on it, so setting it from code also starts a new search.
    val clienteState = remember { mutableStateOf("") }
    val numeroState = remember { mutableStateOf("") }
    val aliasState = remember { mutableStateOf("") }
    val direccionState = remember { mutableStateOf("") }
    val referenciaState = remember { mutableStateOf("") }
    val isExpanded = remember { mutableStateOf(false) }
    val isPhoneExpanded = remember { mutableStateOf(false) }
    val isAliasExpanded = remember { mutableStateOf(false) }
    val isAddressExpanded = remember { mutableStateOf(false) }
    val isReferenceExpanded = remember { mutableStateOf(false) }
    // Addresses of the picked customer. While it is non-empty, the four contact fields render as
    // SelectorEditableTarjeta with the distinct values below as options; while it is empty, they
    // render as plain text fields.
    val customerAddresses= remember { mutableStateOf<List<AddressCustomer>>(emptyList()) }
    // The picked customer, whose id is sent as customerId; when it is null, the order goes out
    // with customer id 0.
    val selectedPerson = remember { mutableStateOf<PersonsDeli?>(null) }
    // Read through property delegation from a Compose State, so each change of the view model's
    // sending flag recomposes the dialog. The flag disables the send button and swaps its content
    // for a spinner.
    val sendingOrder by waiterViewModel.isSendingOrder
    // Collected from the search view model's flow, so each new result list recomposes the dialog
    // and recomputes filteredPersons.
    val persons by personsDeliveryViewModel.personsDelivery.collectAsState()
    // observeAsState yields null until the LiveData has a value, which is why every lookup list
    // below falls back to an empty list.
    val tables by personTablesViewModel.personTables.observeAsState()

    // These lists go only to FormPerson. They stay empty until the tables load, which happens only
    // if the entry effect found a token and a saved FQDN.
    val countries = tables?.countries ?: emptyList()
    val departments=tables?.departments?: emptyList()
    val provinces= tables?.provinces ?: emptyList()
    val districts= tables?.districts ?: emptyList()
    val identity_document_types=tables?.identity_document_types
        ?: emptyList()

    // Recomputed when the text or the fetched list changes. Below three characters it is empty
    // even if persons still holds results. Matching is case-insensitive on name or number: typing
    // "ana" keeps "Mariana" and "ANA LOPEZ", and typing "987" keeps a person whose number contains
    // 987.
    val filteredPersons = remember(clienteState.value, persons) {
        if (clienteState.value.length >= 3) {
            persons.filter { person ->
                person.name.contains(clienteState.value, ignoreCase = true) ||
                        person.number.contains(clienteState.value, ignoreCase = true)
            }
        } else {
            emptyList()
        }
    }

    // Each of these four lists keeps one entry per distinct value. For two saved addresses that
    // share the same phone, telephones has one item and addresses has two.
    val telephones = remember(customerAddresses.value) {
        customerAddresses.value.map { it.telephone }.distinct()
    }
    val aliases = remember(customerAddresses.value) {
        customerAddresses.value.map { it.alias }.distinct()
    }

    val addresses = remember(customerAddresses.value) {
        customerAddresses.value.map { it.address }.distinct()
    }

    val references = remember(customerAddresses.value) {
        customerAddresses.value.map { it.reference }.distinct()
    }

    // Keyed on Unit, so it runs once each time the dialog enters composition and not on
    // recomposition. It requests the lookup tables only when both the token and the saved FQDN are
    // non-empty.
    LaunchedEffect(Unit) {

        val token = sharedPreferences.getString("token", "") ?: ""
        val savedFqdn = getSavedFqdn(context) ?: ""
        if (token.isNotEmpty()&&savedFqdn.isNotEmpty()) {
            personTablesViewModel.RecordsTables(token,savedFqdn)

        }
    }

    // Because this effect is keyed on the text, each keystroke cancels the previous run and starts
    // a new one. Unlike the entry effect, it searches even when the token or the FQDN is empty.
    // Going from "ana" to "an" calls reset(), which is what empties persons.
    LaunchedEffect(clienteState.value) {
        if (clienteState.value.length >= 3) {
            val token = sharedPreferences.getString("token", "") ?: ""
            val savedFqdn = getSavedFqdn(context) ?: ""
            personsDeliveryViewModel.recordsPersonsDelivery(token, savedFqdn, clienteState.value)
        } else {
            personsDeliveryViewModel.reset()
        }
    }

    // Covers the case where the text is emptied by editing rather than by the clear button. It
    // drops the selection and all contact values so that nothing from the previous customer is
    // sent.
    LaunchedEffect(clienteState.value) {
        if (clienteState.value.isEmpty()) {
            customerAddresses.value = emptyList()
            selectedPerson.value=null
            numeroState.value=""
            aliasState.value=""
            direccionState.value=""
            referenciaState.value=""
        }
    }

    // Closes the menu whenever the matches become empty, for example after a reset or a search
    // with no hits, and opens it when a search brings matches for a text other than the chosen
    // customer's name.
    LaunchedEffect(filteredPersons) {
        if (filteredPersons.isEmpty()) {
            isExpanded.value = false
        } else if (selectedPerson.value?.name != clienteState.value) {
            isExpanded.value = true
        }
    }

    // The full-screen, half-transparent black layer dims what is behind the dialog. The card is
    // centered on it, and FormPerson, declared later in the same Box, is drawn above the card.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f)),
        contentAlignment = Alignment.Center
    ) {
        // Size and placement come from the caller's modifier; the card itself only sets shape,
        // white background and elevation.
        Card(
            shape = RoundedCornerShape(16.dp),
            modifier = modifier,
            colors = CardDefaults.cardColors(
                containerColor = Color.White
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 8.dp
            )
        ) {
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
            ) {

                // Header band with the title and a close button on a blue gradient.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            brush = Brush.linearGradient(
                                colors = listOf(
                                    Color(0xFF073F68),
                                    Color(0xFF0157A8)
                                )
                            )
                        )
                        .padding(20.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = "Datos de entrega",
                                    color = Color.White,
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }

                            // Calls onDismiss directly; nothing typed is validated or sent.
                            IconButton(
                                onClick = onDismiss,
                                modifier = Modifier
                                    .size(44.dp)
                                    .background(
                                        color = Color.White.copy(alpha = 0.2f),
                                        shape = CircleShape
                                    )
                            ) {
                                Icon(
                                    Icons.Default.Close,
                                    contentDescription = "Cerrar",
                                    tint = Color.White
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(12.dp))
                    }

                }


                // Form body, split into three titled sections: customer search, contact details
                // and delivery address, followed by the send button.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 24.dp)
                ) {
                    Text(
                        text = "Información del Cliente",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = Color(0xFF073F68),
                        modifier = Modifier.padding(bottom = 12.dp)
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The menu opens only when the box requests it and there is at least one
                        // match for a text of three or more characters, so tapping an empty or
                        // short field never shows the list.
                        ExposedDropdownMenuBox(
                            expanded = isExpanded.value,
                            onExpandedChange = {
                                isExpanded.value = it && filteredPersons.isNotEmpty() && clienteState.value.length >= 3
                            },
                            modifier = Modifier.weight(1f)
                        ) {
                            // menuAnchor ties the dropdown's position and width to this field.
                            TextFieldTarjeta(
                                label = "Buscar cliente",
                                value = clienteState.value,
                                onValueChange = { newValue ->
                                    clienteState.value = newValue
                                    isExpanded.value = newValue.length >= 3 && filteredPersons.isNotEmpty()
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .menuAnchor(),
                                placeholder = "Ingresa al menos 3 caracteres",
                                trailingIcon = {
                                    Row(
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        // The clear button appears only while there is text. It
                                        // empties the same states as the empty-text effect, and it
                                        // also closes the menu and resets the search at once
                                        // instead of waiting for the effects.
                                        if (clienteState.value.length > 0) {
                                            IconButton(
                                                onClick = {
                                                    clienteState.value = ""
                                                    selectedPerson.value = null
                                                    customerAddresses.value = emptyList()
                                                    numeroState.value = ""
                                                    aliasState.value = ""
                                                    direccionState.value = ""
                                                    referenciaState.value = ""
                                                    isExpanded.value = false
                                                    personsDeliveryViewModel.reset()
                                                },
                                                modifier = Modifier.size(24.dp)
                                            ) {
                                                Icon(
                                                    Icons.Default.Clear,
                                                    contentDescription = "Limpiar"
                                                )
                                            }
                                        }
                                        // The arrow reflects isExpanded, so it stays pointing down
                                        // whenever the guards above keep the menu closed.
                                        ExposedDropdownMenuDefaults.TrailingIcon(expanded = isExpanded.value)
                                    }
                                }
                            )

                            // Declared inside the ExposedDropdownMenuBox scope, which positions it
                            // under the anchored field. Dismissing it only closes it and leaves
                            // the text and the selection unchanged.
                            ExposedDropdownMenu(
                                expanded = isExpanded.value,
                                onDismissRequest = { isExpanded.value = false },
                                modifier = Modifier.background(Color.White)
                            ) {
                                // Three cases, checked in this order: text too short, no matches,
                                // or one item per match. A text of exactly three characters with
                                // matches goes to the list.
                                if (clienteState.value.length < 3) {
                                    DropdownMenuItem(
                                        text = { Text("Ingresa al menos 3 caracteres", color = Color.Gray) },
                                        onClick = { isExpanded.value = false }
                                    )
                                } else if (filteredPersons.isEmpty()) {
                                    DropdownMenuItem(
                                        text = { Text("No se encontraron clientes", color = Color.Gray) },
                                        onClick = { isExpanded.value = false }
                                    )
                                } else {
                                    // Each item shows the name over the number, since two
                                    // customers with the same name can only be told apart by their
                                    // number.
                                    filteredPersons.forEach { person ->
                                        DropdownMenuItem(
                                            text = {
                                                Column(modifier = Modifier.fillMaxWidth()) {
                                                    Text(
                                                        text = person.name,
                                                        fontWeight = FontWeight.Medium,
                                                        color = Color.Black,
                                                        fontSize = 14.sp
                                                    )
                                                    Text(
                                                        text = person.number,
                                                        fontWeight = FontWeight.Normal,
                                                        color = Color(0xFF073F68),
                                                        fontSize = 12.sp
                                                    )
                                                }
                                            },
                                            onClick = {
                                                clienteState.value = person.name
                                                selectedPerson.value = person
                                                customerAddresses.value = person.addressesCustomer

                                                if (person.addressesCustomer.isNotEmpty()) {
                                                    // Only the first saved address prefills the fields.
                                                    // The others remain available as options in the
                                                    // selectors, because customerAddresses now holds the
                                                    // whole list.
                                                    numeroState.value = person.addressesCustomer.first().telephone
                                                    aliasState.value = person.addressesCustomer.first().alias
                                                    direccionState.value = person.addressesCustomer.first().address
                                                    referenciaState.value = person.addressesCustomer.first().reference
                                                } else {

                                                    // A customer with no saved addresses gets empty
                                                    // fields, so values left over from a previous pick
                                                    // are not kept.
                                                    numeroState.value = ""
                                                    aliasState.value = ""
                                                    direccionState.value = ""
                                                    referenciaState.value = ""
                                                }
                                                isExpanded.value = false
                                            }
                                        )
                                    }
                                }
                            }
                        }

                        // Opens the FormPerson overlay; the current search text and selection stay
                        // as they are while it is open.
                        IconButton(
                            onClick = { showForm.value = true },
                            modifier = Modifier
                                .size(48.dp)
                                .background(
                                    color = Color(0xFF073F68).copy(alpha = 0.1f),
                                    shape = CircleShape
                                )
                        ) {
                            Icon(
                                Icons.Default.Add,
                                contentDescription = "Nuevo cliente",
                                tint = Color(0xFF073F68)
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(12.dp))

                    Text(
                        text = "Información de Contacto",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = Color(0xFF073F68),
                        modifier = Modifier.padding(bottom = 12.dp)
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each field checks the same condition, so all four switch together
                        // between selector and free text. isRequired is passed to the selector for
                        // display only; sendDeliveryOrder checks only the phone and the address
                        // among these four.
                        if (customerAddresses.value.isNotEmpty()) {
                            SelectorEditableTarjeta(
                                label = "Teléfono",
                                value = numeroState.value,
                                onValueChange = { numeroState.value = it },
                                modifier = Modifier.weight(1f),
                                placeholder = "Número de contacto",
                                leadingIcon = Icons.Default.Phone,
                                isRequired = true,
                                alternativeOptions = telephones
                            )
                        } else {
                            // The plain variant takes its leading icon as a composable; the
                            // selector variant above takes an ImageVector.
                            TextFieldTarjeta(
                                label = "Teléfono",
                                value = numeroState.value,
                                onValueChange = { numeroState.value = it },
                                modifier = Modifier.weight(1f),
                                placeholder = "Número de contacto",
                                leadingIcon = {
                                    Icon(
                                        Icons.Default.Phone,
                                        contentDescription = null,
                                        tint = Color(0xFF073F68)
                                    )
                                }
                            )
                        }
                        Spacer(modifier = Modifier.width(12.dp))

                        // Alias may be empty when sending, since sendDeliveryOrder does not check
                        // it.
                        if (customerAddresses.value.isNotEmpty()) {
                            SelectorEditableTarjeta(
                                label = "Alias",
                                value = aliasState.value,
                                onValueChange = { aliasState.value = it },
                                modifier = Modifier.weight(1f),
                                placeholder = "Ej: Casa, Trabajo",
                                leadingIcon = Icons.Default.LocationOn,
                                isRequired = true,
                                alternativeOptions = aliases
                            )
                        } else {
                            TextFieldTarjeta(
                                label = "Alias",
                                value = aliasState.value,
                                onValueChange = { aliasState.value = it },
                                modifier = Modifier.weight(1f),
                                placeholder = "Ej: Casa, Trabajo",
                                leadingIcon = {
                                    Icon(
                                        Icons.Default.LocationOn,
                                        contentDescription = null,
                                        tint = Color(0xFF073F68)
                                    )
                                }
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(12.dp))

                    Text(
                        text = "Dirección de Entrega",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = Color(0xFF073F68),
                        modifier = Modifier.padding(bottom = 12.dp)
                    )

                    // Full-width field, because addresses are usually longer than the phone and
                    // alias values that share the row above.
                    if (customerAddresses.value.isNotEmpty()) {
                        SelectorEditableTarjeta(
                            label = "Dirección completa",
                            value = direccionState.value,
                            onValueChange = { direccionState.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = "Ingresa la dirección de entrega",
                            leadingIcon = Icons.Default.Home,
                            isRequired = true,
                            alternativeOptions = addresses
                        )
                    } else {
                        TextFieldTarjeta(
                            label = "Dirección completa",
                            value = direccionState.value,
                            onValueChange = { direccionState.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = "Ingresa la dirección de entrega",
                            leadingIcon = {
                                Icon(
                                    Icons.Default.Home,
                                    contentDescription = null,
                                    tint = Color(0xFF073F68)
                                )
                            }
                        )
                    }

                    Spacer(modifier = Modifier.height(12.dp))

                    // Reference is passed as not required to the selector. The plain version
                    // allows up to two lines, which the selector call does not set.
                    if (customerAddresses.value.isNotEmpty()) {
                        SelectorEditableTarjeta(
                            label = "Referencias adicionales",
                            value = referenciaState.value,
                            onValueChange = { referenciaState.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = "Ej: Color de casa, puntos de referencia",
                            leadingIcon = Icons.Default.Info,
                            isRequired = false,
                            alternativeOptions = references
                        )
                    } else {
                        TextFieldTarjeta(
                            label = "Referencias adicionales",
                            value = referenciaState.value,
                            onValueChange = { referenciaState.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = "Ej: Color de casa, puntos de referencia",
                            maxLines = 2,
                            leadingIcon = {
                                Icon(
                                    Icons.Default.Info,
                                    contentDescription = null,
                                    tint = Color(0xFF073F68)
                                )
                            }
                        )
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // Every field is handed over as its MutableState. sendDeliveryOrder reads the
                    // values at click time, not at composition.
                    Button(
                        onClick = {
                            sendDeliveryOrder(clienteState,
                                onError,
                                direccionState,
                                numeroState,
                                sharedPreferences,
                                context,
                                waiterViewModel,
                                referenciaState,
                                tableid,
                                aliasState,
                                selectedPerson,
                                isToCarry,
                                onSuccess,
                                onDismiss)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(54.dp),
                        enabled = !sendingOrder,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (!sendingOrder) Color(0xFF073F68) else Color(0xFF6B6B6B),
                            contentColor = Color.White
                        ),
                        elevation = ButtonDefaults.buttonElevation(
                            defaultElevation = 4.dp,
                            pressedElevation = 2.dp
                        )
                    ) {
                        // While sending, the button shows a small spinner and "Enviando orden..."
                        // in place of the send icon and label.
                        if (sendingOrder) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = Color.White,
                                strokeWidth = 2.dp
                            )
                            Spacer(modifier = Modifier.width(12.dp))
                            Text(
                                "Enviando orden...",
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        } else {
                            Icon(
                                Icons.Default.Send,
                                contentDescription = "Enviar",
                                modifier = Modifier.size(20.dp)
                            )
                            Spacer(modifier = Modifier.width(12.dp))
                            Text(
                                "Enviar Orden de Delivery",
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                }
            }
        }

        // Composed only while showForm is true. It takes 40% of the width and 90% of the height of
        // the full-screen Box, not of the card.
        if (showForm.value) {
            // The token is read again on every recomposition of the overlay, so a token stored
            // while the dialog is open is picked up.
            val token = sharedPreferences.getString("token", "") ?: ""

            FormPerson(modifier =
                    Modifier
                        .fillMaxWidth(0.4f)
                        .fillMaxHeight(0.9f),countries=countries,departments=departments,provinces=provinces,districts=districts,identityDocumentTypes=identity_document_types,onCancelar= { showForm.value = false },token=token,formKey = 1,onRecargar={
                        if (clienteState.value.length >= 3) {
                            // A missing FQDN becomes an empty string here, as in the other call
                            // sites.
                            val savedFqdn = getSavedFqdn(context)
                            personsDeliveryViewModel.recordsPersonsDelivery(token, savedFqdn?: "",clienteState.value)
                        }
                    },onClientCreated={ newClient->
                        clienteState.value = newClient.name
                        // The new customer becomes the selection, with the phone and address just
                        // registered, so the order goes out with their id.
                        selectedPerson.value = PersonsDeli(newClient.id, newClient.name, newClient.number, emptyList())
                        numeroState.value = newClient.telephone
                        aliasState.value = ""
                        direccionState.value = newClient.address
                        referenciaState.value = ""
                        showForm.value = false
                    })
        }
    }
}

/**
 * Runs synchronously on the click. It checks the customer text, then the address, then the phone,
 * and stops at the first empty one with a single onError message. Otherwise it starts the send
 * through the view model, which reports back through the callbacks it is given. A text typed
 * without picking a match passes the first check, and the order then goes out with customer id 0.
 */
private fun sendDeliveryOrder(clienteState: MutableState<String>, onError: (String) -> Unit,direccionState: MutableState<String>,numeroState: MutableState<String>,preferences: SharedPreferences,context: Context,waiterViewModel: WaiterViewModel,referenciaState: MutableState<String>,tableId:String?,aliasState: MutableState<String>,selectedPerson:MutableState<PersonsDeli?>,isToCarry: Boolean,onSuccess: () -> Unit,onDismiss:()-> Unit) {
    // Only length zero is rejected, so a field holding just spaces passes each of these three
    // checks.
    if (clienteState.value.length == 0) {
        onError("Debe seleccionar un cliente")
        return
    }

    if (direccionState.value.length == 0) {
        onError("La dirección de entrega es requerida")
        return
    }

    if (numeroState.value.length == 0) {
        onError("El número de teléfono es requerido")
        return
    }

    // Missing preferences become an empty token; the send is not blocked on that here.
    val token = preferences.getString("token", "") ?: ""
    val savedFqdn = getSavedFqdn(context)
    // The view model's API service is initialized with the saved FQDN on every send, right before
    // the request, so a changed FQDN takes effect on the next order.
    waiterViewModel.initializeApiService(savedFqdn ?: "")
    // A table id that is null or not a whole number becomes 0: "12" gives 12, while null or "A1"
    // gives 0.
    val table = tableId?.toIntOrNull() ?: 0

    // mozoId goes through Double before Int, so a stored "7.0" and a stored "7" both give 7. A
    // missing or non-numeric "id" gives null. On success, onSuccess runs before onDismiss, so the
    // caller reacts before the dialog closes. On failure, the sending flag is reset before
    // onError, so the button is enabled again when the message shows.
    waiterViewModel.sendOrderDelivery(
        token = token,
        reference = referenciaState.value,
        isToCarry = isToCarry,
        tableid = table,
        mozoId = preferences.getString("id", null)?.toDoubleOrNull()?.toInt(),
        deliveryAdress = direccionState.value,
        alias = aliasState.value,
        customerId = selectedPerson.value?.id ?: 0,
        telephone = numeroState.value,
        onSuccess = {
            onSuccess()
            onDismiss()
        },
        onError = { errorMessage ->
            waiterViewModel.resetSendingState()
            onError(errorMessage)
        }
    )
}
