/*
 * Shows a panel where the user builds a comma-separated observation string by toggling chips
 * loaded from observationsViewModel, creating new entries through observationsFormViewModel and
 * deleting entries through observationsDeleteViewModel after a confirmation dialog. The incoming
 * currentObservation is split into a selection list. Chip taps and successful saves add to or
 * remove from that list, and Guardar hands the re-joined string to onSave. ObservationDialog owns
 * all the state, while NewObservationField, ObservationChips and ObservationChip hold none and
 * report user actions back through callbacks. When the dialog opens, the form view model receives
 * fqdn and the observation list is requested; the same request is repeated after every successful
 * save and after every deletion attempt.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talsadex.talsadex_food_waiter.models.Observations
import com.talsadex.talsadex_food_waiter.ui.components.textFields.AutoScrollingTextSimple
import com.talsadex.talsadex_food_waiter.viewModel.ObservationDeleteViewModel
import com.talsadex.talsadex_food_waiter.viewModel.ObservationsFormViewModel
import com.talsadex.talsadex_food_waiter.viewModel.ObservationsViewModel

import kotlinx.coroutines.CompletableDeferred

/**
 * currentObservation uses the same ", "-joined format that Guardar emits, so passing a previous
 * result back in restores its selection. token and fqdn are forwarded unchanged to the view model
 * calls. itemId only matters when observationItem is true: then it filters the chips and is
 * attached to newly created observations.
 */
@Composable
fun ObservationDialog(
    // Estado básico
    currentObservation: String,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
    // ViewModels
    observationsViewModel: ObservationsViewModel,
    observationsFormViewModel: ObservationsFormViewModel,
    observationsDeleteViewModel: ObservationDeleteViewModel,
    // Parámetros de contexto
    token: String,
    fqdn: String,
    itemId: Int?,
    observationItem: Boolean = false,
    // Parámetro opcional para el modificador
    modifier: Modifier = Modifier
) {
    // Estados existentes
    val initialObservations = remember(currentObservation) {
        // Splitting, trimming and dropping blanks turns "PAN, SIN SAL , ,HIELO" into [PAN, SIN
        // SAL, HIELO]. Duplicates are kept, so "A, A" yields two entries. This is recomputed only
        // when currentObservation changes.
        currentObservation.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .toMutableList()
    }
    // The selection is seeded from initialObservations when first remembered. Every later change
    // assigns a new list instead of mutating this one, because assigning is what notifies Compose;
    // an in-place add or remove on the MutableList would not recompose.
    val selectedObservations = remember { mutableStateOf(initialObservations) }

    // Rebuilt on each recomposition from the selection. It is both what the read-only field shows
    // and what Guardar passes to onSave; [PAN, HIELO] gives "PAN, HIELO".
    val selectedText = selectedObservations.value.joinToString(", ")
    // Used as the denominator of the counter under the selected text, so "PAN, HIELO" shows 10/80.
    val maxLength = 80

    // Estados del ViewModel principal
    val observations by observationsViewModel.observations.observeAsState()
    // isLoading reads false until the LiveData emits, so the spinner is not shown before the first
    // value; observations and error start as null.
    val isLoading by observationsViewModel.isLoading.observeAsState(initial = false)
    val error by observationsViewModel.error.observeAsState()

    // Estados locales agrupados
    val newObservationText = remember { mutableStateOf("") }
    // isSaving, saveError and saveSuccess describe the current create request and are passed down
    // to NewObservationField. saveSuccess stays true until the next save starts.
    val isSaving = remember { mutableStateOf(false) }
    val saveError = remember { mutableStateOf<String?>(null) }
    val saveSuccess = remember { mutableStateOf(false) }
    // searchText drives the chip filter and mirrors the new-observation text. isSearching is set
    // together with it and cleared together with it.
    val searchText = remember { mutableStateOf("") }
    val isSearching = remember { mutableStateOf(false) }

    // Estados para eliminación
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Holds the whole Observations picked by a long press, since the deletion uses its id and
    // afterwards its description.
    val observationToDelete = remember { mutableStateOf<Observations?>(null) }
    val isDeleting = remember { mutableStateOf(false) }
    val deleteError = remember { mutableStateOf<String?>(null) }
    // deleteTriggered is the key of the delete effect. Setting it to true starts one deletion run,
    // and that run sets it back to false.
    val deleteTriggered = remember { mutableStateOf(false) }

    // Filtrar observaciones usando remember para evitar recálculo en cada recomposición
    val filteredObservations = remember(observations, searchText.value, observationItem, itemId) {
        // A null list, as before the first load, is treated as empty.
        val baseObservations = observations ?: emptyList()

        // Filtrar por itemId si observationItem es true
        val itemFilteredObservations = if (observationItem && itemId != null) {
            // With item filtering on, observations whose item_id is null are dropped, so only the
            // ones tied to this item remain.
            baseObservations.filter { it.item_id != null && it.item_id == itemId }
        } else baseObservations

        // Filtrar por texto de búsqueda
        if (searchText.value.isBlank()) {
            itemFilteredObservations
        } else {
            // Case-insensitive substring match: typing SAL keeps both "Sin sal" and "SALSA".
            itemFilteredObservations.filter {
                it.description.contains(searchText.value, ignoreCase = true)
            }
        }
    }

    // Dispara la eliminación solo si hay una observación marcada
    fun handleDeleteObservation() {
        // Only sets the trigger. The request itself runs in the effect keyed on deleteTriggered,
        // where it can suspend while waiting for the result.
        if (observationToDelete.value != null) {
            deleteTriggered.value = true
        }
    }

    // Inicializar los servicios al abrir el diálogo
    LaunchedEffect(fqdn) {
        // saveObservations is later called without fqdn, so the form view model is given it here.
        // The effect is keyed on fqdn, so it runs again if the host value changes.
        observationsFormViewModel.initializeApiService(fqdn)
    }

    // Cargar observaciones al abrir el diálogo
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once each time the dialog enters composition.
        observationsViewModel.recordObservations(token, fqdn)
    }

    // Efecto para manejar la eliminación
    LaunchedEffect(deleteTriggered.value) {
        // The effect also runs when deleteTriggered returns to false, and this check makes that
        // run do nothing.
        if (deleteTriggered.value && observationToDelete.value != null) {
            // The target is copied to a local before any suspension, so the request and the later
            // selection filter use this observation even after the state is cleared.
            val observationToDeleteValue = observationToDelete.value!!
            isDeleting.value = true
            deleteError.value = null

            // Intentar eliminar la observación
            val deleted = CompletableDeferred<Boolean>()
            // deleteObservation reports through a callback. Completing the CompletableDeferred
            // there lets this coroutine await the result as a Boolean. The id is sent as a string.
            observationsDeleteViewModel.deleteObservation(token, fqdn, observationToDeleteValue.id.toString()) { deleted.complete(it) }

            // Esperar la respuesta del servidor
            val success = deleted.await()

            // Actualizar la lista de observaciones
            isDeleting.value = false
            // The list is reloaded after both success and failure, before the result is checked.
            observationsViewModel.recordObservations(token, fqdn)

            // On success, every selected entry equal to the deleted description is removed, so a
            // duplicated A disappears entirely, and the confirmation dialog closes.
            if (success) {
                // Eliminar la observación de las seleccionadas también
                selectedObservations.value = selectedObservations.value.filter {
                    it != observationToDeleteValue.description
                }.toMutableList()

                // Cerrar el diálogo y limpiar estados
                showDeleteDialog.value = false
                observationToDelete.value = null
            } else {
                // The dialog stays open with the error, and the selection is kept.
                deleteError.value = "No se pudo eliminar la observación"
            }
            // Resetting the key lets a later confirm, including a retry after a failure, change it
            // from false to true again and restart the effect. Left at true, another confirm would
            // set the same value and not rerun it.
            deleteTriggered.value = false
        }
    }

    // A full-screen box with a half-transparent black background dims whatever is behind it and
    // centers the card. The caller's modifier goes to the card, not to this box.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f)),
        contentAlignment = Alignment.Center  // Centrar contenido
    ) {
        // Card principal alineado al centro
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            Column(
                modifier = Modifier
                    .padding(20.dp)
            ) {
                // Header
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Observaciones",
                        fontSize = 18.sp,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold
                    )
                    // The close icon calls onDismiss without onSave, so the selection is
                    // discarded, the same as Cancelar.
                    IconButton(onClick = onDismiss, modifier = Modifier.size(24.dp)) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = "Cerrar")
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Read-only display of the joined selection; readOnly blocks typing, so its empty
                // onValueChange is never reached.
                OutlinedTextField(
                    value = selectedText,
                    onValueChange = { },
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = true,
                    label = { Text("Buscar o Crear observación:") },
                    placeholder = { Text("") },
                    maxLines = 1,
                    shape = RoundedCornerShape(8.dp)
                )
                Text(
                    text = "${selectedText.length}/${maxLength}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    color = Color.Gray,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End
                )

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = "Observaciones predefinidas:",
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Medium,
                )

                Spacer(modifier = Modifier.height(8.dp))


                // Mostrar observaciones existentes en chips
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // This empty-for-item message is checked before loading and error. So with
                    // item filtering on and nothing matching after a load, it is shown instead of
                    // any error text. In other modes, an empty filter result falls through to an
                    // empty grid.
                    if (observationItem && itemId != null && filteredObservations.isEmpty() && !isLoading) {
                        // Mostrar mensaje cuando no hay observaciones
                        Text(
                            text = "No hay observaciones predefinidas para este producto",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp),
                            color = Color.Gray,
                            fontSize = 12.sp,
                            fontStyle = FontStyle.Italic,
                            textAlign = TextAlign.Center
                        )
                    } else {
                        // Order matters: loading wins over error, and error wins over the chips,
                        // so the list is hidden while any reload runs. A chip tap toggles its
                        // description in the selection and clears the search; when the description
                        // is present, every equal entry is removed. A long press opens the delete
                        // confirmation for that observation.
                        if (isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.align(Alignment.Center),
                                color = MaterialTheme.colorScheme.primary
                            )
                        } else if (error != null) {
                            Text(
                                text = "Error: ${error}",
                                modifier = Modifier.align(Alignment.Center),
                                color = Color.Red,
                                textAlign = TextAlign.Center
                            )
                        } else if (observations != null) {
                            // Mostrar observaciones filtradas en chips
                            ObservationChips(
                                observations = filteredObservations,
                                selectedObservations = selectedObservations.value,
                                onObservationClick = { observation ->
                                    selectedObservations.value = if (selectedObservations.value.contains(observation)) {
                                        // Deseleccionar
                                        selectedObservations.value.filter { it != observation }.toMutableList()
                                    } else {
                                        (selectedObservations.value + observation).toMutableList()
                                    }
                                    searchText.value = "" // Limpiar búsqueda al seleccionar
                                    isSearching.value = false
                                },
                                onObservationLongClick = { observation ->
                                    // Long click para eliminar
                                    observationToDelete.value = observation
                                    showDeleteDialog.value = true
                                }
                            )
                        } else {
                            // Fallback para cualquier caso no contemplado
                            Text(
                                text = "No hay observaciones disponibles",
                                modifier = Modifier.align(Alignment.Center),
                                color = Color.Gray
                            )
                        }
                    }
                } // Fin del Box que contiene observaciones

                // Sección de nueva observación
                NewObservationField(
                    newObservationText = newObservationText.value,
                    onNewObservationTextChange = { newText ->
                        val upperText = newText.uppercase()
                        if (upperText.length <= 25) {
                            // The chip filter follows what is typed, so existing observations that
                            // match the new text show up before a duplicate is created. The
                            // uppercase and 25-character check repeat the one in
                            // NewObservationField.
                            newObservationText.value = upperText
                            searchText.value = upperText
                            isSearching.value = true
                        }
                    },
                    isSaving = isSaving.value,
                    saveError = saveError.value,
                    saveSuccess = saveSuccess.value,
                    onSave = {
                        if (newObservationText.value.isNotBlank()) {
                            // Clears the previous error and success messages before the request,
                            // so only this attempt's outcome is shown.
                            isSaving.value = true
                            saveError.value = null
                            saveSuccess.value = false
                            // The new observation is tied to itemId only in item mode; otherwise
                            // it is created without an item, even if itemId is set.
                            val observationItemId = if (observationItem) itemId else null

                            // The second argument is passed as the literal 1. The text field is
                            // read-only while isSaving is true, so newObservationText still holds
                            // the submitted text when the callback reads it.
                            observationsFormViewModel.saveObservations(
                                token,
                                1,
                                newObservationText.value,
                                observationItemId
                            ) { success ->
                                isSaving.value = false
                                // On success, the new text is appended to the selection even if
                                // already present, the input and search are cleared, and the list
                                // is reloaded so the new chip appears. On failure, the text stays
                                // for another attempt.
                                if (success) {
                                    // Seleccionar la observación recién creada
                                    selectedObservations.value =
                                        (selectedObservations.value + newObservationText.value).toMutableList()
                                    saveSuccess.value = true
                                    newObservationText.value = ""
                                    searchText.value = ""
                                    isSearching.value = false
                                    observationsViewModel.recordObservations(token, fqdn)
                                } else {
                                    saveError.value = "Error al guardar la observación"
                                }
                            }
                        }
                    }
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Botones de acción
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Button(
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Gray)
                    ) {
                        Text("Cancelar")
                    }

                    // Hands back the joined selection, e.g. "PAN, HIELO", in the same format that
                    // is parsed at the top; an empty selection gives an empty string.
                    Button(
                        onClick = {
                                onSave(selectedText)
                        },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                    ) {
                        Text("Guardar")
                    }
                }
            }
        } // Fin del Card

    } // Fin del Box

    // Diálogo de confirmación para eliminar
    if (showDeleteDialog.value) {
        // Drawn over the main panel while showDeleteDialog is true. Outside taps and Cancelar are
        // ignored while a deletion is running, so the target cannot be cleared in the middle of a
        // request.
        AlertDialog(
            onDismissRequest = {
                if (!isDeleting.value) {
                    showDeleteDialog.value = false
                    observationToDelete.value = null
                }
            },
            title = {
            },
            text = {
                Column {
                    Text("¿Está seguro de que desea eliminar la observación:")
                    Spacer(modifier = Modifier.height(8.dp))
                    // Falls back to empty quotes if the target is null while the dialog is still
                    // composed.
                    Text(
                        text = "\"${observationToDelete.value?.description ?: ""}\"",
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text("Esta acción no se puede deshacer.")

                    // The error from a failed deletion stays visible until the next confirm, which
                    // clears it at the start of the effect.
                    if (deleteError.value != null) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = deleteError.value!!,
                            color = Color.Red,
                            fontSize = 12.sp
                        )
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        handleDeleteObservation()
                    },
                    enabled = !isDeleting.value,
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Red)
                ) {
                    // While deleting, a small spinner replaces the label and the button is
                    // disabled, so a second run cannot start.
                    if (isDeleting.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text("Eliminar")
                    }
                }
            },
            dismissButton = {
                Button(
                    onClick = {
                        if (!isDeleting.value) {
                            showDeleteDialog.value = false
                            observationToDelete.value = null
                        }
                    },
                    enabled = !isDeleting.value,
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Gray)
                ) {
                    Text("Cancelar")
                }
            }
        )
    }
}

/**
 * Holds no state of its own: the parent owns the text and the save flags. Typed text is
 * uppercased, and any change that is longer than 25 characters after uppercasing is rejected
 * whole, so pasting 30 characters leaves the field unchanged.
 */
@Composable
fun NewObservationField(
    newObservationText: String,
    onNewObservationTextChange: (String) -> Unit,
    isSaving: Boolean,
    saveError: String?,
    saveSuccess: Boolean,
    onSave: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
    ) {
        Text(
            text = "Buscar o Crear observación:",
            fontSize = 14.sp,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Medium,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = newObservationText,
                onValueChange = { text ->
                    val upperText = text.uppercase()
                    if (upperText.length <= 25) {
                        // Only uppercased text reaches the parent, so the field and the search
                        // always hold uppercase.
                        onNewObservationTextChange(upperText)
                    }
                },
                modifier = Modifier
                    .weight(1f),
                readOnly = isSaving,
                placeholder = { Text("Nueva observación") },
                maxLines = 1,
                shape = RoundedCornerShape(8.dp)
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Agregar is enabled only for non-blank text with no save running, so this button
            // cannot start a second create request before the first one reports back.
            Button(
                onClick = onSave,
                modifier = Modifier.padding(top = 8.dp),
                enabled = newObservationText.isNotBlank() && !isSaving
            ) {
                if (isSaving) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                } else {
                    Text("Agregar")
                }
            }
        }

        // Contador de caracteres
        Text(
            text = "${newObservationText.length}/25",
            modifier = Modifier.fillMaxWidth(),
            color = Color.Gray,
            fontSize = 12.sp,
            textAlign = TextAlign.End
        )

        // Mensajes de error o éxito
        if (saveError != null) {
            Text(
                text = saveError,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                color = Color.Red,
                fontSize = 12.sp
            )
        }

        // At most one of the success and error messages shows per attempt, because starting a save
        // clears both and the callback sets only one of them.
        if (saveSuccess) {
            Text(
                text = "Observación creada con éxito",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                color = Color(0xFF00C853),
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Lays out a grid of chips with at least 100dp per column: in a 330dp width, (330 + 8) / (100 + 8)
 * gives 3 columns. A chip counts as selected when its description appears in selectedObservations,
 * so two observations with the same description are selected together. Taps report the
 * description; long presses report the whole Observations.
 */
@Composable
fun ObservationChips(
    observations: List<Observations>,
    selectedObservations: List<String>,
    onObservationClick: (String) -> Unit,
    onObservationLongClick: (Observations) -> Unit
) {
    LazyVerticalGrid(
        columns = GridCells.Adaptive(100.dp),  // Ajusta el tamaño mínimo de las celdas según lo necesites
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        contentPadding = PaddingValues(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Items are addressed by position without keys, so chip identity follows the index when
        // the list changes.
        items(observations.size) { index ->
            val observation = observations[index]
            ObservationChip(
                text = observation.description,
                isSelected = selectedObservations.contains(observation.description),
                onClick = {
                    onObservationClick(observation.description)
                },
                onLongClick = {
                    onObservationLongClick(observation)

                }
            )
        }
    }
}

/**
 * Background and text colour both switch on isSelected. combinedClickable gives tap and long press
 * on the same chip, and because the padding is applied after it, the whole padded area responds.
 */
@Composable
fun ObservationChip(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .background(
                color = if (isSelected) Color(0xFFBBDEFB) else Color(0xFFE3F2FD),
                shape = RoundedCornerShape(16.dp)
            )
            .combinedClickable(
                onLongClick = onLongClick,
                onClick = onClick
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // The label gets a fixed 20dp height and fills the chip width through
        // AutoScrollingTextSimple.
        AutoScrollingTextSimple(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .height(20.dp),
            color = if (isSelected) Color(0xFF0D47A1) else Color(
                0xFF42A5F5
            ),
            fontWeight = FontWeight.Medium,
            fontSize = 14.sp
        )
    }
}
