/*
 * Shows a dialog form that registers a person, collecting document type and number, name, phone
 * and a country, department, province and district location, and saves it through
 * PersonFormViewModel. Typing a full document number starts a lookup in PersonTablesViewModel,
 * whose LiveData fields flow back through LaunchedEffects into local form state. Location names
 * become selected objects, and those in turn become the id strings the save reads. One integer
 * state picks the alert drawn after the dialog: 0 none, 1 success, 2 error. FormSection gives each
 * group its card, and getMaxLengthByDocumentType caps the document field.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocationCity
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.talsadex.talsadex_food_waiter.models.Country
import com.talsadex.talsadex_food_waiter.models.Department
import com.talsadex.talsadex_food_waiter.models.District
import com.talsadex.talsadex_food_waiter.models.IdentityDocumentType
import com.talsadex.talsadex_food_waiter.models.Persons
import com.talsadex.talsadex_food_waiter.models.Province
import com.talsadex.talsadex_food_waiter.ui.components.dropdown.DropdownSelector
import com.talsadex.talsadex_food_waiter.ui.components.funtions.getSavedFqdn
import com.talsadex.talsadex_food_waiter.ui.components.dropdown.SimpleDropdown
import com.talsadex.talsadex_food_waiter.ui.components.loading.LoadingDialog
import com.talsadex.talsadex_food_waiter.ui.components.textFields.StyledTextField
import com.talsadex.talsadex_food_waiter.ui.components.textFields.StyledTextFieldWithCounter
import com.talsadex.talsadex_food_waiter.viewModel.PersonFormViewModel
import com.talsadex.talsadex_food_waiter.viewModel.PersonTablesViewModel
import kotlinx.coroutines.delay
import java.text.Normalizer
import java.util.Locale

/**
 * Strips accents and case so two spellings of a name compare equal. NFD splits each accented
 * letter into a base letter plus combining marks, the regex drops those marks, and the result is
 * lowercased. For example, "Apurímac" becomes "apurimac" and "ÑUÑOA" becomes "nunoa".
 */
fun normalizeText(text: String): String {
    // The NFD step is what makes the regex work: a precomposed letter such as "í" has no separate
    // combining mark to remove until it is decomposed.
    val normalized =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
    // Locale.ROOT keeps the lowercasing independent of the device language, so rules such as the
    // Turkish dotless i cannot change the result.
    return normalized.lowercase(Locale.ROOT)
}

/**
 * Takes the reference lists for the dropdowns from the caller and keeps every form value in local
 * state; the caller's formKey decides when that state is thrown away. onCancelar runs whenever the
 * form closes, whether by dismiss, the header button or a successful save. onClientCreated and
 * onRecargar run only after a successful save.
 */
@Composable
fun FormPerson(
    modifier: Modifier = Modifier,
    countries: List<Country>,
    departments: List<Department>,
    provinces: List<Province>,
    districts: List<District>,
    identityDocumentTypes: List<IdentityDocumentType>,
    onCancelar: () -> Unit,
    token: String,
    formKey: Int,
    onRecargar: () -> Unit,
    onClientCreated: (Persons) -> Unit = {},
    tipoComprobante: String? = null
) {
    // Every remember below is tied to formKey. When the caller passes a new value, all fields,
    // selections and alert state are dropped and rebuilt from their initial values, which is how a
    // fresh empty form is produced.
    key(formKey) {
        val documentNumber = remember { mutableStateOf("") }
        val clientName = remember { mutableStateOf("") }
        val clientAddress = remember { mutableStateOf("") }
        val clientPhone = remember { mutableStateOf("") }
        // "01" is the only tipoComprobante that changes behaviour here; null or any other value
        // leaves the form on type "1" with the type dropdown enabled.
        val isFactura = tipoComprobante == "01"
        // This is only the initial value. remember computes it once per formKey, so a later change
        // to tipoComprobante does not switch the selected type until formKey changes.
        val typeClientId = remember {
            mutableStateOf(
                if (isFactura) "6" else "1"
            )
        }
        // Country defaults to "PE" and is sent to savePerson as a string, unlike the department,
        // province and district ids, which are converted to Int.
        val countryId = remember { mutableStateOf("PE") }
        // These ids stay empty until a selection is mirrored into them by the effects further
        // down; an empty id reaches savePerson as 0 through toIntOrNull.
        val departmentId = remember { mutableStateOf("") }
        val provinceId = remember { mutableStateOf("") }
        val districtId = remember { mutableStateOf("") }
        // Recomputed on every recomposition from tipoComprobante, unlike typeClientId, so the
        // dropdown lock follows the current argument.
        val canChangeDocumentType = !isFactura
        // Alert selector read after the Dialog: 1 draws the success card and starts a 1250 ms
        // auto-close, 2 draws the error card, and 0 draws nothing. textMessageShow and
        // textMessageShowReturn hold the two strings passed to the alert: a heading such as
        // "Error" and the message.
        val showDialog = remember { mutableIntStateOf(0) }
        val textMessage = remember { mutableStateOf(false) }
        val showError = remember { mutableStateOf(false) }
        val textMessageShow = remember { mutableStateOf("") }
        val textMessageShowReturn = remember { mutableStateOf("") }
        // viewModel() returns the instance held by the current ViewModelStoreOwner, not a
        // remembered value, so both view models outlive the key block, unlike the remembered
        // fields.
        val personTablesViewModel: PersonTablesViewModel = viewModel()
        val personFormViewModel: PersonFormViewModel = viewModel()
        // isSearching drives the "Buscando..." LoadingDialog below; false is used until the
        // LiveData holds a value.
        val isLoading by personTablesViewModel.isSearching.observeAsState(false)
        val searchError by personTablesViewModel.errorMessage.observeAsState()
        // A failed document search shows the error alert.
        LaunchedEffect(searchError) {
            // LaunchedEffect restarts only when its key changes by equality, so the same error
            // text arriving twice in a row does not show the alert again; a null error shows
            // nothing.
            searchError?.let {
                showDialog.intValue = 2
                textMessageShow.value = "Error"
                textMessageShowReturn.value = it
            }
        }

        // Limpia el formulario y cierra el diálogo
        val closeForm = {
            documentNumber.value = ""
            clientName.value = ""
            clientAddress.value = ""
            typeClientId.value = "1"
            countryId.value = "PE"
            departmentId.value = ""
            provinceId.value = ""
            districtId.value = ""
            personTablesViewModel.clearFormData()
            onCancelar()
        }

        fun findNewClient(clients: List<Persons>, number: String): Persons? =
            clients.firstOrNull { it.number == number }

        // Dismissing the dialog runs closeForm. usePlatformDefaultWidth = false lets the caller's
        // modifier set the card width instead of the platform's default dialog width.
        Dialog(
            onDismissRequest = closeForm,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // The caller's modifier is applied here, so it sizes the whole card.
            Card(
                modifier = modifier,
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 16.dp)
            ) {
                Column {
                    // Header de la tarjeta
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(60.dp)
                            .background(
                                color = Color(0xFF073F68),
                                shape = RoundedCornerShape(
                                    topStart = 12.dp,
                                    topEnd = 12.dp,
                                    bottomStart = 0.dp,
                                    bottomEnd = 0.dp
                                )
                            )
                            .clip(shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp, bottomStart = 0.dp, bottomEnd = 0.dp))
                    ) {
                        // SpaceBetween pushes the icon and title group to the start and the close
                        // button to the end of the 60 dp header.
                        Row(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = 24.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    imageVector = Icons.Default.PersonAdd,
                                    contentDescription = null,
                                    modifier = Modifier.size(28.dp),
                                    tint = Color.White
                                )
                                Spacer(modifier = Modifier.width(12.dp))
                                Text(
                                    text = "Registrar Persona",
                                    color = Color.White,
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            // The Home icon closes the form the same way a dismiss does: it clears
                            // the fields, clears the search data and calls onCancelar.
                            IconButton(
                                onClick = closeForm
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Home,
                                    contentDescription = null
                                )
                            }
                        }
                    }
                    // The body scrolls vertically, so every section stays reachable when the
                    // dialog is shorter than its content.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(10.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Selections hold whole objects so the cascading filters can compare ids;
                        // the string ids sent to savePerson are derived from them by the effects
                        // below.
                        val selectedDepartment = remember { mutableStateOf<Department?>(null) }
                        val selectedProvince = remember { mutableStateOf<Province?>(null) }
                        val selectedDistrict = remember { mutableStateOf<District?>(null) }
                        // Recomputed only when the selected department changes. With no department
                        // selected, ids are compared with null, so the list is empty unless a
                        // province has a null department_id. Picking a department with id 15 keeps
                        // only provinces whose department_id is 15.
                        val filteredProvinces = remember(selectedDepartment.value) {
                            provinces.filter { it.department_id == selectedDepartment.value?.id }
                        }
                        val context = LocalContext.current
                        // The same cascade one level down: districts are filtered by the selected
                        // province's id and recomputed only when that selection changes.
                        val filteredDistrict = remember(selectedProvince.value) {
                            districts.filter { it.province_id == selectedProvince.value?.id }
                        }
                        // Search results arrive as LiveData from PersonTablesViewModel. Each is
                        // observed with an empty-string initial value and handed to the helper
                        // effects below, which rerun whenever the observed value changes.
                        val personNameVal = personTablesViewModel.personName.observeAsState("")
                        val direccionVal = personTablesViewModel.direccion.observeAsState("")
                        val departamentoVal = personTablesViewModel.departamento.observeAsState("")
                        val provinciaVal    = personTablesViewModel.provincia.observeAsState("")
                        val distritoVal     = personTablesViewModel.distrito.observeAsState("")
                        // nameFromApiName and addressFromApiDirection receive the observed value
                        // and the field state, so they are where search results reach clientName
                        // and clientAddress.
                        LaunchedEffect(personNameVal.value)   { nameFromApiName(personNameVal, clientName) }
                        LaunchedEffect(direccionVal.value)    { addressFromApiDirection(direccionVal, clientAddress) }
                        // Names from the search are compared after normalizeText, so accents and
                        // case don't block a match. A name with no match clears the selection.
                        LaunchedEffect(departamentoVal.value, departments) {
                            departmentFromApiDepartment(departments, departamentoVal, selectedDepartment)
                        }
                        // Keyed on filteredProvinces as well as the name. When a department is
                        // picked and the province list is rebuilt, the province name is matched
                        // again against the new list. The district effect below follows the
                        // department-to-province step in the same way.
                        LaunchedEffect(provinciaVal.value, filteredProvinces) {
                            provinceFromApiProvince(filteredProvinces, provinciaVal, selectedProvince)
                        }
                        LaunchedEffect(distritoVal.value, filteredDistrict) {
                            districtFromApiDistrict(filteredDistrict, distritoVal, selectedDistrict)
                        }
                        // Apart from the resets in closeForm, these three effects are the only
                        // writers of departmentId, provinceId and districtId in this function, so
                        // the save sees whatever these helpers derive from the current selections.
                        LaunchedEffect(selectedDepartment.value) {
                            departmentIdFromSelected(selectedDepartment, departmentId)
                        }

                        LaunchedEffect(selectedProvince.value) {
                            provinceIdFromSelected(selectedProvince, provinceId)
                        }
                        LaunchedEffect(selectedDistrict.value) {
                            districtIdFromSelected(selectedDistrict, districtId)
                        }
                        // This runs once each time this block enters composition, including after
                        // every formKey change, so a previous search's results do not carry over;
                        // it also points the save service at the saved domain.
                        LaunchedEffect(Unit) {
                            personTablesViewModel.clearFormData()
                            personFormViewModel.initializeApiService(getSavedFqdn(context) ?: "")
                        }

                        //Informacion basica
                        FormSection(
                            title = "Identificación",
                            icon = Icons.Default.Badge
                        ) {
                            // Disabled when the form is for a factura, so the type stays "6";
                            // otherwise choosing an entry stores its id as the selected type.
                            SimpleDropdown(
                                items = identityDocumentTypes,
                                selected = typeClientId.value,
                                label = "Tipo de documento",
                                itemLabel = { it.description },
                                itemValue = { it.id },
                                onSelected = { typeClientId.value = it },
                                icon = Icons.Default.Description,
                                enabled = canChangeDocumentType
                            )

                            // Read on every recomposition, so switching type changes the cap at
                            // once: "1" allows 8 digits, "6" allows 11, and any other id,
                            // including an empty one, allows 20.
                            val maxLengthByDocumentType = getMaxLengthByDocumentType(typeClientId.value)
                            // An edit is accepted only as a whole. Any non-digit, or any value
                            // over the cap, is dropped and the field keeps its previous text, so
                            // pasting "123456789" under type "1" changes nothing. An empty value
                            // passes, because all() is true on an empty string, so the field can
                            // be cleared.
                            StyledTextFieldWithCounter(
                                value = documentNumber.value,
                                onValueChange = { newValue ->
                                    if (newValue.all { it.isDigit() } && newValue.length <= maxLengthByDocumentType) {
                                        documentNumber.value = newValue
                                        // Consultar por tipo de cliente y longitud
                                        when (typeClientId.value) {
                                            "1" -> if (newValue.length == 8) { // DNI
                                                // A lookup fires each time the accepted text reaches
                                                // exactly 8 digits for type "1". Deleting a digit
                                                // and retyping it searches again, and other types
                                                // never search. documentNumber.value already holds
                                                // newValue at this point.
                                                personTablesViewModel.searchPerson(
                                                    token = token,
                                                    documentTypeId = typeClientId.value,
                                                    number = documentNumber.value
                                                )
                                            }
                                            "6" -> if (newValue.length == 11) { // RUC
                                                // The same call as the type "1" case; only the
                                                // length that triggers it differs, 11 digits here.
                                                personTablesViewModel.searchPerson(
                                                    token = token,
                                                    documentTypeId = typeClientId.value,
                                                    number = documentNumber.value
                                                )
                                            }
                                            else -> {}
                                        }
                                    }
                                },
                                label = "N° de documento",
                                leadingIcon = {},
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                isError = typeClientId.value.isEmpty(),
                                maxLength = maxLengthByDocumentType
                            )

                            // This and the other fields are flagged as errors only when no
                            // document type is selected; their content is not checked until
                            // Guardar is pressed.
                            StyledTextField(
                                value = clientName.value,
                                onValueChange = { clientName.value = it },
                                label = "Nombre completo",
                                leadingIcon = Icons.Default.Person,
                                isError = typeClientId.value.isEmpty()
                            )

                            // Phone accepts digits only, up to 9. Longer or non-digit edits are
                            // dropped whole, as with the document number.
                            StyledTextFieldWithCounter(
                                value = clientPhone.value,
                                onValueChange = { newValue ->
                                    if (newValue.all { it.isDigit() } && newValue.length <= 9) {
                                        clientPhone.value = newValue
                                    }
                                },
                                label = "Teléfono",
                                leadingIcon = {},
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                isError = typeClientId.value.isEmpty(),
                                maxLength = 9
                            )
                        }

                        FormSection(
                            title = "Ubicación",
                            icon = Icons.Default.LocationOn
                        ) {
                            // The location controls are enabled only while a document type is
                            // selected.
                            SimpleDropdown(
                                items = countries,
                                selected = countryId.value,
                                label = "País",
                                itemLabel = { it.description },
                                itemValue = { it.id },
                                onSelected = { countryId.value = it },
                                icon = Icons.Default.Public,
                                enabled = typeClientId.value.isNotEmpty()
                            )


                            // Picking a department changes filteredProvinces through its remember
                            // key, which in turn reruns the province effect against the new list.
                            DropdownSelector(
                                label = "Departamento",
                                items = departments,
                                selected = selectedDepartment.value,
                                onSelected = { selectedDepartment.value = it },
                                itemLabel = { it.description },
                                icon = Icons.Default.Map,
                                enabled = typeClientId.value.isNotEmpty()
                            )


                            // Choices come from filteredProvinces, so they follow the department
                            // picked above; the district list follows this selection the same way.
                            DropdownSelector(
                                label = "Provincia",
                                items = filteredProvinces,
                                selected = selectedProvince.value,
                                onSelected = { selectedProvince.value = it },
                                itemLabel = { it.description },
                                icon = Icons.Default.Place,
                                enabled = typeClientId.value.isNotEmpty()
                            )


                            DropdownSelector(
                                label = "Distrito",
                                items = filteredDistrict,
                                selected = selectedDistrict.value,
                                onSelected = { selectedDistrict.value = it },
                                itemLabel = { it.description },
                                icon = Icons.Default.LocationCity,
                                enabled = typeClientId.value.isNotEmpty()
                            )

                            StyledTextField(
                                value = clientAddress.value,
                                onValueChange = { clientAddress.value = it },
                                label = "Dirección completa",
                                leadingIcon = Icons.Default.Home,
                                isError = typeClientId.value.isEmpty()
                            )
                        }

                        Spacer(modifier = Modifier.height(8.dp))

                        // Saving requires a document number, a name and a type. The number's
                        // length is not checked here, so a partial number, such as 5 digits under
                        // type "1", passes this check.
                        Button(
                            onClick = {
                                if (documentNumber.value.isEmpty() || clientName.value.isEmpty() || typeClientId.value.isEmpty()) {
                                    textMessage.value = true
                                    // A missing field is reported through the same alert state as
                                    // save and search failures.
                                    showDialog.intValue = 2
                                    textMessageShow.value = "Error"
                                    textMessageShowReturn.value = "Ingrese el número de documento y el nombre"
                                } else {
                                    // Ids are sent as Int, so a non-numeric or empty id becomes 0;
                                    // an unselected department, for example, is sent as 0. The
                                    // callback reports success, an optional message and the new
                                    // id.
                                    personFormViewModel.savePerson(
                                        token,
                                        documentNumber.value,
                                        clientName.value,
                                        typeClientId.value.toIntOrNull() ?: 0,
                                        countryId.value,
                                        departmentId.value.toIntOrNull() ?: 0,
                                        provinceId.value.toIntOrNull() ?: 0,
                                        districtId.value.toIntOrNull() ?: 0,
                                        clientAddress.value,
                                        clientPhone.value,
                                        0
                                    ) { success, message , id ->
                                        if (success) {
                                            // A null message from the callback falls back to the
                                            // fixed success text.
                                            showDialog.intValue = 1
                                            textMessageShow.value = "Éxito"
                                            textMessageShowReturn.value = message
                                                ?: "La persona ha sido guardada exitosamente."
                                            // The new Persons is built from the current field
                                            // values before closeForm blanks them. A null id
                                            // becomes 0, and the type is round-tripped through
                                            // Int, so "06" would become "6" and a non-numeric type
                                            // "0".
                                            onClientCreated(
                                                Persons(
                                                    id ?: 0,
                                                    clientName.value,
                                                    documentNumber.value,
                                                    clientPhone.value,
                                                    clientAddress.value,
                                                    (typeClientId.value.toIntOrNull() ?: 0).toString()
                                                )
                                            )
                                            // After onClientCreated, so the reload searches the new
                                            // client's name rather than the previous search text.
                                            onRecargar()
                                            // Must stay after onClientCreated: it clears the
                                            // fields those calls read, then calls onCancelar.
                                            closeForm()
                                            Log.d(
                                                "FormPerson",
                                                "Persona guardada exitosamente"
                                            )
                                        } else {
                                            // A failed save leaves the form open with its values,
                                            // so the user can correct them and retry.
                                            showDialog.intValue = 2
                                            textMessageShow.value = "Error"
                                            textMessageShowReturn.value =
                                                message ?: "Hubo un error al guardar la persona."

                                            Log.e(
                                                "FormPerson",
                                                "Error al guardar la persona"
                                            )
                                        }
                                    }
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(56.dp),
                            shape = RoundedCornerShape(16.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF073F68))
                        ) {
                            Text("Guardar")
                        }
                    }
                }
            }
        }
        // Drawn outside the Dialog, alongside it, for as long as isSearching is true.
        LoadingDialog(isVisible = isLoading, message = "Buscando...")
        // Only 1 and 2 draw an alert; any other value, including 0, draws nothing.
        if (showDialog.intValue == 1) {
            // Both callbacks reset the state to 0, which removes the card on the next
            // recomposition.
            AlertDialogCards(
                Modifier.fillMaxWidth(0.8f),
                { showDialog.intValue = 0 },
                textMessageShow.value,
                textMessageShowReturn.value,
                { showDialog.intValue = 0 },
                Icons.Default.CheckCircle,
                false,
                MaterialTheme.colorScheme.primary
            )
            // Hides the success card after 1250 ms. If the state changes before then, the key
            // changes and the pending delay is cancelled.
            LaunchedEffect(showDialog.intValue) {
                if (showDialog.intValue == 1) {
                    delay(1250)
                    showDialog.intValue = 0
                }
            }
        } else if (showDialog.intValue == 2) {
            AlertDialogCards(
                Modifier.fillMaxWidth(0.8f),
                { showDialog.intValue = 0 },
                textMessageShow.value,
                textMessageShowReturn.value,
                { showDialog.intValue = 0 },
                Icons.Default.Warning,
                false,
                MaterialTheme.colorScheme.error
            )
            // In this branch the state is 2, so the condition is false and the error card stays
            // until one of its callbacks sets the state to 0.
            LaunchedEffect(showDialog.intValue) {
                if (showDialog.intValue == 1) {
                    delay(1250)
                    showDialog.intValue = 0
                }
            }
        }
    }
}

/**
 * Wraps one group of fields in a bordered card headed by an icon badge and a title. content runs
 * in ColumnScope, inside the same column as the header row, so the fields share its 10 dp spacing
 * and padding.
 */
@Composable
fun FormSection(
    title: String,
    icon: ImageVector,
    content: @Composable ColumnScope.() -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFFF8FAFB)
        ),
        border = BorderStroke(1.dp, Color(0xFFE8EDF2))
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 32 dp circle of the header color at 10% alpha sits behind an 18 dp icon tinted
                // with the full color.
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .background(
                            color = Color(0xFF073F68).copy(alpha = 0.1f),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Color(0xFF073F68)
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = title,
                    color = Color(0xFF073F68),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            content()
        }
    }
}

/**
 * Maps a document type id to the longest number the field accepts: "1" gives 8, "6" gives 11, and
 * anything else, including an empty id, gives 20. The 8 and 11 values are also the exact lengths
 * at which FormPerson starts a search.
 */
fun getMaxLengthByDocumentType(typeId: String): Int {
    return when (typeId) {
        "1" -> 8      // DNI
        "6" -> 11     // RUC
        else -> 20    // Otros
    }
}
